package camera;

/**
 * Receives the frames of a camera adapter; the adapter hands them to the pipeline's camera session.
 */
public interface CameraAdapterListener {
}
