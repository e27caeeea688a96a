package f.vision;

import operation.CameraOperation;

/**
 * A Source that can start and stop; both return operation handles.
 */
public interface Controller extends Source {

    /**
     * Gets the start operation
     *
     * @return {@link CameraOperation} indicating the start operation
     */
    CameraOperation start();

    /**
     * Gets the stop operation
     *
     * @return {@link CameraOperation} indicating the stop operation
     */
    CameraOperation stop();
}
