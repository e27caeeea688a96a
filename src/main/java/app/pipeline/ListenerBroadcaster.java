/*
 * Fans each PipeListener callback out to every listener held as a key of the inherited
 * listenerMap, so CollectorPipe can call one object for all of its listeners. Calls run
 * synchronously on the caller's thread in the map's iteration order, and a listener that throws
 * stops delivery to the listeners after it.
 */
package app.pipeline;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.ConstraintResult;
import ai.dordevik.dfx.Frame;

import request.BoundedRequest;

import java.util.List;
import java.util.Map;

public class ListenerBroadcaster extends ListenerRegistry implements PipeListener {
    public ListenerBroadcaster() {
        super(0);
    }

    @Override
    public void onPayload(ChunkPayload payload, Collector c) {
        // Keys are cast to PipeListener, so a key of any other type throws ClassCastException
        // here.
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) listenerMap).entrySet()) {
            PipeListener l = (PipeListener) entry.getKey();
            l.onPayload(payload, c);
        }
    }

    @Override
    public void onConstraintUpdate(ConstraintResult.ConstraintStatus status, Map<String, ConstraintResult.ConstraintStatus> constraintStatus) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) listenerMap).entrySet()) {
            PipeListener l = (PipeListener) entry.getKey();
            l.onConstraintUpdate(status, constraintStatus);
        }
    }

    @Override
    public void onScores(int frameIndex, List<Float> scores, BoundedRequest x) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) listenerMap).entrySet()) {
            PipeListener l = (PipeListener) entry.getKey();
            l.onScores(frameIndex, scores, x);
        }
    }

    @Override
    public void onDeviceFrame(Frame frame, Collector c) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) listenerMap).entrySet()) {
            PipeListener l = (PipeListener) entry.getKey();
            l.onDeviceFrame(frame, c);
        }
    }
}
