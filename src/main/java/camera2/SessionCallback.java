/*
 * Keeps a Camera2Controller's captureSession field and numeric state in step with capture-session
 * lifecycle events. Once a session is configured it is stored on the controller, the shared
 * requestBuilder is filled with exposure, white-balance, face-detection, edge and stabilisation
 * settings, and a repeating request is started; if starting fails the session is dropped again. A
 * configuration failure is only logged. Closing the current session clears it and moves the state
 * to 3, then to 1 when a camera device is still open.
 */
package camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

import app.helpers.AppLogUtil;

public class SessionCallback extends CameraCaptureSession.StateCallback {
    public final Camera2Controller controller;

    public SessionCallback(Camera2Controller controller) {
        this.controller = controller;
    }

    @Override
    public void onClosed(CameraCaptureSession session) {
        Camera2Controller controller = this.controller;
        // Only the controller's current session is cleared, so a replaced session that closes late
        // leaves the newer one alone.
        if (controller.captureSession == session) {
            controller.captureSession = null;
            // The final state depends on whether the device outlived the session: 3 if it did not,
            // then 1 if it did.
            Camera2Controller.setState(controller, 3);
        if (this.controller.cameraDevice != null) {
          Camera2Controller.setState(this.controller, 1);
        }
       }

    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        AppLogUtil.logDebugTagged("a", AppLogUtil.newStringBuilder("Camera: ").append(controller.cameraId).append(" session onConfigureFailed!").toString());
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        AppLogUtil.logDebugTagged("a", AppLogUtil.newStringBuilder("Camera: ").append(controller.cameraId).append(" session onConfigured!").toString());

        // Stored before the request is built so the check and setRepeatingRequest below act on
        // this session.
        controller.captureSession = session;
        controller.requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, false);
        controller.requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, false);

        controller.requestBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, 1);
        // Face detection and stabilisation take values from pickSupportedValue, given the matching
        // availability key and 2 or 1.
        controller.requestBuilder.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, Camera2Controller.pickSupportedValue(controller, CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES, 2));
        controller.requestBuilder.set(CaptureRequest.EDGE_MODE, 0);
        controller.requestBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, Camera2Controller.pickSupportedValue(controller, CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION, 1));

        // In the Camera2 API, 1 means auto for CONTROL_MODE and CONTROL_AWB_MODE and on for
        // CONTROL_AE_MODE.
        int autoMode = 1;
        controller.requestBuilder.set(CaptureRequest.CONTROL_MODE, autoMode);
        controller.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, autoMode);
        controller.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, autoMode);

        CaptureRequest captureRequest = controller.requestBuilder.build();


        if (controller.captureSession != null) {
            try {
                // State 2 is set before the repeating request starts; capture results go to
                // captureCallback on backgroundHandler.
                Camera2Controller.setState(controller, 2);
                controller.captureSession.setRepeatingRequest(captureRequest, controller.captureCallback, controller.backgroundHandler);
            } catch(CameraAccessException e) {
                // On failure the state is set to 1 directly and the session dropped, so later code
                // sees no active session.
                controller.state = 1;
                controller.captureSession = null;
                Log.e("anu_", "ai.dordevik.anurasdk.output.a.a", e);
            }
        }
    }
}
