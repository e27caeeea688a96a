/*
 * Shows a live camera preview on a SurfaceView and ties the Camera's lifetime to the surface's.
 * When the surface is created, the picture size, orientation and focus are set and the preview
 * starts. When the surface is destroyed, the preview stops and the camera is released, so the same
 * Camera object can't be used after that.
 */
package app.util4;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import timber.log.Timber;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        this.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Timber.d("Surface for Camera created.");
        Camera.Size size = null;
        Camera.Parameters parameters = camera.getParameters();

        // first supported picture size no wider than 800 px
        for (Camera.Size s : parameters.getSupportedPictureSizes()) {
            if (s.width > 800) {
                continue;
            }

            // If no size qualifies, size stays null and the camera keeps its current picture size.
            // Which size is picked depends on the order in which the device lists them.
            size = s;
            break;
        }

        int orientation = this.getResources().getConfiguration().orientation;

        // Any orientation that is not landscape, including square or undefined, is handled as
        // portrait with a 90-degree rotation.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
            parameters.setRotation(90);
        } else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            parameters.setRotation(0);
        }

        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // Parameter changes take effect only once set back on the camera, and this must happen
        // before the preview starts.
        this.camera.setParameters(parameters);

        try {
            this.camera.setPreviewDisplay(surfaceHolder);
            this.camera.startPreview();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.d("Surface for Camera destroyed.");
        this.camera.stopPreview();
        this.camera.release();
    }
}
