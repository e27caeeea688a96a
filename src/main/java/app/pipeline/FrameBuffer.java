/*
 * Hands out preallocated VideoFrame2 objects for one video format, creating them lazily in
 * batches. remaining counts how many more may ever be created, and capacity caps each batch. A new
 * batch is made only when the queue is empty.
 */
package app.pipeline;

import app.helpers.AppLogUtil;
import f.vision.FrameResult;
import f.vision.VideoFormat;

import java.util.LinkedList;
import java.util.Queue;

public class FrameBuffer implements AutoCloseable {
    public static final String TAG = FrameBuffer.class.getSimpleName();
    public final int capacity;
    public int remaining;
    public Queue<FrameResult> frameQueue;

    public FrameBuffer(int total, int capacity){
        this.capacity = capacity;
        this.remaining = total;
        this.frameQueue = new LinkedList<>();
    }

    /**
     * Example with total 15 and capacity 10: the first empty queue creates 10 frames (remaining
     * 5), the next creates 5 (remaining 0), and after that an empty queue returns null.
     */
    public FrameResult acquireFrame(VideoFormat f) {
        int n = Math.min(remaining, capacity);
        FrameResult res = null;

        if (frameQueue.isEmpty()) {
            if (n <= 0) {
                AppLogUtil.logErrorTagged(TAG, "No more frame is created for: " + f);
                return res;
            }

            for (int i = 0; i < n; i++) {
                AppLogUtil.logDebugTagged(TAG, "New frame is created: " + f + i);
                // Each frame's byte array is sized by the format's codecProfile.
                frameQueue.offer(new VideoFrame2(f, new byte[f.codecProfile], 0L));
            }

            remaining -= n;
        }

        res = frameQueue.poll();
        return res;
    }

    @Override
    public void close() {
        for(FrameResult res : frameQueue) {
            res.setValid(true);
        }
        frameQueue.clear();
    }
}
