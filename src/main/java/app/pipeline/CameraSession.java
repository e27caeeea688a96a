package app.pipeline;

import camera.CameraAdapterListener;
import camera.CameraController;
import operation.CameraOperation;
import f.vision.Resource;
import f.vision.VideoFormat;

public class CameraSession extends ModuleSession implements CameraAdapterListener {
    /** A tag for logging messages. */
    public static final String TAG2 = CameraSession.class.getSimpleName();

    /** The adapter. */
    public CameraController adapter;

    /** The frame counter. */
    public long frameCounter;

    /**
     * Instantiates a new camera module.
     *
     * @param name
     *            the name of the module
     * @param sourceModule
     *            the source module
     * @param format
     *            the format
     * @param _adapter
     *            the adapter
     */
    public CameraSession(final String name, final Resource sourceModule, final VideoFormat format, final CameraController _adapter) {
        super(name, sourceModule, format);
        this.frameCounter = 0;
        this.adapter = _adapter;
        // Construction fails when the capture callback cannot be registered, so no session exists
        // without one.
        if (this.adapter.setCaptureCallback(format, this) != CameraOperation.OK) {
            throw new IllegalStateException("Camera adapter can NOT be opened!");
        }
    }

    /**
     * Close.
     */
    @Override
    public void close() {
        // Closing is queued on handler instead of done here; ActionTask action 0 closes the
        // adapter on that handler's thread.
        this.handler.post(new ActionTask(this, 0));
    }

    /**
     * Stops the camera adapter of this camera module.
     */
    @Override
    public void stop(final String message, final boolean logError) {
        this.adapter.stop();
        super.stop(message, logError);
    }

    /**
     * Start the module.
     */
    @Override
    public void start(final String message) {
        // On failure this returns without calling super.start, so the module stays not started and
        // nothing is reported.
        if (this.adapter.start() != CameraOperation.OK) {
            return;
        }
        super.start(message);
    }
}
