/*
 * Runs the face tracker adapter on each frame, copies the held faces into the frame, and forwards
 * it downstream. Expression callbacks go to listeners gathered in a CompositeListener. start opens
 * the adapter with this object as its listener and throws unless the result is OK; stop and close
 * clear the held faces.
 */
package app.pipeline;

import ai.dordevik.dfx.Face;

import f.vision.ExpressionListener;
import f.vision.FrameResult;
import f.vision.Resource;
import f.vision.VideoFormat;
import vision.tracker.TrackerListener;

import operation.CameraOperation;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class FaceTracker extends SourcedPipe implements TrackerListener {

	public static final String TAG = FaceTracker.class.getSimpleName();

	public vision.tracker.FaceTracker adapter;

	public Map<String, Face> faces;
	public CompositeListener listeners;
	public final ReentrantLock lock;

	public FaceTracker(String id, Resource resource, VideoFormat format,
				vision.tracker.FaceTracker tracker, ExpressionListener... listeners) {
		super(id, resource, format);

		this.adapter = tracker;
		this.faces = new HashMap<>();

		this.lock = new ReentrantLock();
		this.listeners = new CompositeListener();
		// Null listeners passed to the constructor are skipped.
		for (ExpressionListener l : listeners) {
			if (l != null) {
				this.listeners.add(l);
			}
		}
	}

	@Override public void onFrame(FrameResult frame) {
		// ********************* Face Detection HERE ******************
		adapter.processFrame(frame, new String[] {"translation", "rotation", "emotion",
				"liveness:blink", "liveness:smile", "liveness:brow"});

		// If another thread holds the lock, this frame is neither filled with faces nor forwarded;
		// it is dropped rather than waited on.
		if (lock.tryLock()) {

			// For colour format 4, faces already in the frame are kept; otherwise the held faces
			// overwrite them.
			if (frame.getVideoFormat().colorFormat == 4) {
				for (Map.Entry<String, Face> entry : faces.entrySet()) {
					frame.putFaceIfAbsent(entry.getKey(), entry.getValue());
				}
			} else {
				for (Map.Entry<String, Face> entry : faces.entrySet()) {
					frame.putFace(entry.getKey(), entry.getValue());
				}
			}
			forward(frame);
			lock.unlock();
		}
	}

	@Override public void close() {
		faces.clear();
	}

	@Override public void stop(String context, boolean notify) {
		faces.clear();
		adapter.stop();

		super.stop(context, notify);
	}

	@Override public void start(String context) {
		super.start(context);

		CameraOperation op = adapter.start(this);
		// The parent start has already run by the time an adapter failure throws.
		if (op != CameraOperation.OK) {
			throw new IllegalStateException("Face tracker adapter can NOT be opened!");
		}
	}

	@Override public void postUpdate() {
		handler.post(new UiTask(this, 0));
	}
}
