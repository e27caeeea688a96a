/*
 * Adds an optional device-frame callback to FrameCallback; the default ignores it.
 */
package app.pipeline;

import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.Frame;

import f.vision.FrameCallback;

public interface PipeListener extends FrameCallback {
    default void onDeviceFrame(Frame frame, Collector c) {}
}
