/*
 * Frame, event and message callbacks, each defaulting to doing nothing.
 */
package app.pipeline;

import f.vision.FrameResult;

public interface Sink {

    default void onFrame(FrameResult frame) {
    }

    default void onEvent(ModuleSession event) {
    }

    default void onMessage(String message) {
    }
}
