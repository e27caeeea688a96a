package peers.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.Image;
import android.media.ImageReader;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * A front camera filming a face whose skin brightens with each heartbeat, through Robolectric's
 * camera2 shadows. {@link #install} adds the camera (YUV_420_888 640×480, 30 fps); once the app has
 * opened its ImageReader on it, {@link #film} draws frames onto the reader's surface, which
 * Robolectric's ShadowImageReader turns into onImageAvailable calls. Robolectric's images carry no
 * pixels: {@link Pixels} (a shadow the test names in its @Config) gives each one the planes of its
 * frame.
 * <p>
 * Frame n, taken at n / 30 s: a uniform grey image (U = V = 128, so R = G = B = Y) whose level is
 * BASE + PULSE while the pulse wave of the heart rate is in its first half and BASE - PULSE in its
 * second.
 */
public class FaceCameraPeer {
    public static final int WIDTH = 640, HEIGHT = 480, FPS = 30, BASE = 120, PULSE = 6;

    static volatile FaceCameraPeer filming;

    public final int heartRate;
    int framesTaken;
    volatile long framesRead;

    public FaceCameraPeer(int heartRate) {
        this.heartRate = heartRate;
    }

    /** Adds this camera, facing front, under id "1". */
    public FaceCameraPeer install(Context context) {
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 0);
        shadowOf(front).set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, new Range[]{new Range<>(15, FPS)});
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(WIDTH, HEIGHT)).build());
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        filming = this;
        return this;
    }

    /**
     * Takes one frame into reader (the app's ImageReader on this camera), once the app has read the
     * last one (at most 1 s): the app's reader keeps only the latest image, and a frame it drops
     * would quicken the pulse it sees.
     */
    public void film(ImageReader reader) throws InterruptedException {
        for (int i = 0; i < 1000 && framesRead < framesTaken; i++) {
            Thread.sleep(1);
        }
        framesTaken++;
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    /** The luma of frame n. */
    int level(long n) {
        double beats = (double) n / FPS * heartRate / 60.0;
        return beats - Math.floor(beats) < 0.5 ? BASE + PULSE : BASE - PULSE;
    }

    /** Robolectric's images of an ImageReader, with the planes and time of the peer's frame. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class Pixels extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject Image image;

        /** Robolectric numbers the images from 1; frame n is taken n / 30 s after the first. */
        long frame() {
            return ReflectionHelpers.<Long>getField(image, "mTimestamp") - 1;
        }

        @Implementation
        protected long getTimestamp() {
            return frame() * 1_000_000_000L / FPS;
        }

        @Implementation
        protected Image.Plane[] getPlanes() {
            filming.framesRead = frame() + 1;
            byte level = (byte) filming.level(frame());
            return new Image.Plane[]{
                    plane(WIDTH, 1, WIDTH * HEIGHT, level),
                    plane(WIDTH / 2, 1, WIDTH * HEIGHT / 4, (byte) 128),
                    plane(WIDTH / 2, 1, WIDTH * HEIGHT / 4, (byte) 128)};
        }

        static Image.Plane plane(int rowStride, int pixelStride, int size, byte value) {
            byte[] bytes = new byte[size];
            Arrays.fill(bytes, value);
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            return new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }
    }

    /**
     * Robolectric's capture sessions, which can also abort their captures: none is pending, as
     * frames come one by one from {@link #film}.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected void abortCaptures() {
        }
    }
}
