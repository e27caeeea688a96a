/*
 * Joins Lifecycle and FrameCallback and adds onResult, taking a CameraController.
 */
package f.vision;

import camera.CameraController;

public interface ResultObserver extends Lifecycle, FrameCallback {

    void onResult(CameraController result);

}
