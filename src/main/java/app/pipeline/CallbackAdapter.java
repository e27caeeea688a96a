/*
 * Wraps a plain FrameCallback so it can be stored among PipeListener instances. Each of the three
 * callbacks passes its arguments unchanged to the wrapped callback. onDeviceFrame keeps the
 * interface's empty default, so a wrapped callback never receives device frames.
 */
package app.pipeline;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.ConstraintResult;

import request.BoundedRequest;
import f.vision.FrameCallback;

import java.util.List;
import java.util.Map;

public class CallbackAdapter implements PipeListener {
    private final FrameCallback callback;

    public CallbackAdapter(FrameCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPayload(ChunkPayload payload, Collector c) {
        callback.onPayload(payload, c);
    }

    @Override
    public void onConstraintUpdate(ConstraintResult.ConstraintStatus status, Map<String, ConstraintResult.ConstraintStatus> constraintStatus) {
        callback.onConstraintUpdate(status, constraintStatus);
    }

    @Override
    public void onScores(int start, List<Float> scores, BoundedRequest request) {
        callback.onScores(start, scores, request);
    }
}
