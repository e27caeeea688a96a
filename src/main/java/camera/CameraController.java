/*
 * Declares the control surface of a camera backend: lifecycle calls, capture setup with a video
 * format and listener, manual ISO, exposure and white balance, zoom, flash, stabilization and
 * focus, plus readouts of current ISO, exposure, white balance and status.
 */
package camera;

import android.hardware.camera2.params.RggbChannelVector;
import android.util.Range;

import f.vision.VideoFormat;
import operation.CameraOperation;

/**
 * Calls that change camera state return a CameraOperation. Queries such as getIso or
 * getIsoRange return their values directly.
 */
public interface CameraController {

    int getIso();

    long getExposureTime();

    CameraOperation resetParameters();

    CameraOperation close();

    CameraOperation setZoomRegion(float left, float top, float right, float bottom);

    /**
     * ISO and exposure time are passed as one pair; getIsoRange reports the ISO bounds a caller
     * can check them against.
     */
    CameraOperation setSensitivityAndExposure(int iso, long exposureTime);

    CameraOperation setAutoWhiteBalance(boolean flag);

    CameraOperation setCaptureCallback(VideoFormat format, CameraAdapterListener listener);

    int currentStatus();

    CameraOperation setFlashEnabled(boolean flag);

    RggbChannelVector getWhiteBalance();

    CameraOperation setOisEnabled(boolean flag);

    CameraOperation setFocusMode(int fmode);

    Range<Integer> getIsoRange();

    CameraOperation start();

    CameraOperation stop();

}
