/*
 * Opens one Android camera2 device, streams its YUV frames into an ImageReader, and lets callers
 * read and override the exposure, sensitivity, AE compensation, white-balance and colour-gain
 * settings while it runs. The intended call order is setCaptureCallback to open, then start to
 * build the capture session, then the setters, then stop and close. Each of these blocks the
 * caller on a StateLatch until setState, driven by the camera callbacks on a private background
 * thread, reaches the awaited state. The captureCallback copies the values the hardware actually
 * used into the fields that the setters compare against and the getters return.
 */
package camera2;

import ai.dordevik.anurasdk.utils.AnuraYUVUtil;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.RggbChannelVector;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.view.Surface;

import app.config.AbstractConfig;
import app.config.CameraConfig;
import app.helpers.AppLogUtil;
import app.pipeline.AnalyzerManager;

import camera.CameraAdapterListener;
import camera.CameraController;

import androidx.core.math.MathUtils;

import f.vision.Resource;
import f.vision.VideoFormat;

import operation.CameraOperation;

import sync.StateLatch;

import java.util.ArrayList;
import java.util.Objects;

public class Camera2Controller implements CameraController {

    /**
     * Log tag passed to every AppLogUtil and Log call in this class.
     */
    private static final String TAG = "ai.dordevik.anurasdk.output.a.a";
    /**
     * Id requested through the config; setCaptureCallback overwrites it with the id it actually
     * opened.
     */
    public String cameraId;
    public Surface previewSurface;
    // 0: not opened, 1: opened, 2: previewing, 4: closed
    public volatile int state;
    public Context context;
    public CameraConfig config;
    /**
     * The iso, exposureTime, frameDuration and aeCompensation fields stay at -1 until
     * captureCallback copies a reported value into them, and several setters refuse to run while
     * they are -1.
     */
    public int iso;
    public long exposureTime;
    public long frameDuration;
    public int aeCompensation;
    /**
     * Latch that setState updates; the blocking calls wait on it for states 1, 2 and 4.
     */
    public StateLatch<Integer> stateMonitor;

    /**
     * Handler taken from the AnalyzerManager worker; the ImageReader delivers new frames to
     * FrameListener on it.
     */
    public Handler callbackHandler;
    /**
     * Runs on backgroundThread and receives the device, session and capture callbacks, so it must
     * stay alive until close has seen the device report closed.
     */
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;
    public CameraCharacteristics characteristics;

    /**
     * Device ISO range narrowed to the config MIN_ISO and MAX_ISO limits; it is computed once, on
     * the first open, and kept across reopens.
     */
    public Range<Integer> isoRange;
    /**
     * Device exposure-time range in nanoseconds, narrowed to the config MIN_EXPOSURE_TIME and
     * MAX_EXPOSURE_TIME limits, and computed once like isoRange.
     */
    public Range<Long> exposureRange;
    public Range<Integer> aeCompensationRange;
    public Range<Integer>[] fpsRanges;

    /**
     * Used to match a camera only when no id is configured; the default 0 equals
     * CameraCharacteristics.LENS_FACING_FRONT.
     */
    public int lensFacing = 0;
    /** Rotation of the camera image against the display in degrees; below 0 until FrameListener works it out. */
    public int sensorRotation = -1;

    public CameraDevice cameraDevice;
    public CameraManager cameraManager;
    public CameraCaptureSession captureSession;
    public CaptureRequest.Builder requestBuilder;

    /**
     * Latest gains reported by a capture result; initialColorGains is the value that
     * resetParameters restores into this field.
     */
    public RggbChannelVector colorGains = new RggbChannelVector(1, 1, 1, 1);
    public RggbChannelVector initialColorGains = new RggbChannelVector(1, 1, 1, 1);
    /**
     * Becomes true once a capture result reports colour-correction gains; setZoomRegion refuses to
     * run until then.
     */
    public boolean gainsSupported = false;
    public int hardwareLevel;

    public ImageReader imageReader;
    public VideoFormat settings;
    public CameraAdapterListener listener;

    public long cachedExposureTime = -1;
    public int lastSensitivity = -1;
    public int lastAeState = -1;
    public int lastAfState = -1;
    public AnuraYUVUtil yuvUtil;
    public long frameCounter = 0;
    public byte[] frameBuffer = null;
    public long lastUpdateTime;

    /**
     * The callback argument is not used, because frame callbacks go to the AnalyzerManager worker
     * handler; the resource must be an AnalyzerManager or the cast throws.
     */
    public Camera2Controller(CameraConfig config, Resource resource, Surface previewSurface, Handler callback) {
        this.config = config;
        AnalyzerManager am = (AnalyzerManager) resource;
        this.context = am.context;
        this.callbackHandler = am.getWorkerHandler();
        this.stateMonitor = new StateLatch<>(0L);
        this.previewSurface = previewSurface;
        this.cameraId = config.getString(CameraConfig.CameraParam.CAMERA_ID);
        this.state = 0;
        this.exposureTime = -1;
        this.iso = -1;
        this.frameDuration = -1;
        this.aeCompensation = -1;
    }

    @Override
    public CameraOperation setCaptureCallback(VideoFormat settings, CameraAdapterListener listener) {
        if (state != 0 && state != 4) {
            AppLogUtil.logErrorTagged(TAG, "Camera " + cameraId + " is already opened");
            return CameraOperation.ERROR;
        }

        this.settings = settings;
        this.listener = listener;
        CameraOperation success = CameraOperation.WARNING;
        AppLogUtil.logDebugTagged(TAG, "openInternal");
        // A new HandlerThread is started on every open; close quits and joins it.
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        this.cameraManager = cameraManager;
        String chosenCamera = null;
        try {
            // With a configured id, the first id that matches it ignoring case wins. Without one,
            // the first camera whose LENS_FACING equals lensFacing wins. If nothing matches,
            // chosenCamera and characteristics are left at the last camera in the list.
            for (String id : cameraManager.getCameraIdList()) {
                chosenCamera = id;
                characteristics = Objects.requireNonNull(cameraManager.getCameraCharacteristics(chosenCamera));
                int level = Objects.requireNonNull(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
                int lensLevel = Objects.requireNonNull(characteristics.get(CameraCharacteristics.LENS_FACING));
                if (cameraId != null) {
                    if (cameraId.equalsIgnoreCase(chosenCamera)) {
                        hardwareLevel = level;
                        lensFacing = lensLevel;
                        break;
                    }
                } else {
                    if (lensFacing == lensLevel) {
                        hardwareLevel = level;
                        break;
                    }
                }
            }
        } catch (CameraAccessException | NullPointerException e) {
            Log.e("anu_", TAG, e);
        }
        this.cameraId = chosenCamera;
        AbstractConfig baseConfig = config;
        Objects.requireNonNull(baseConfig);
        // Publishes the chosen id, possibly null, in the config runtime parameters.
        baseConfig.runtimeParams.put("CAMERA_ID", chosenCamera);
        AppLogUtil.logDebugTagged(TAG, "Best fit camera id is: " + cameraId + " len facing: " + lensFacing + " device level: " + hardwareLevel);

        if (cameraId == null || characteristics == null) {
            AppLogUtil.logErrorTagged(TAG, "Failed to find camera!");
            success = CameraOperation.ERROR;
        } else {
            if (isoRange == null) {
                isoRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
                if (isoRange != null) {
                    AppLogUtil.logDebugTagged(TAG, "Hardware ISO max: " + isoRange.getUpper() + " - min: " + isoRange.getLower());
                    // Intersects the hardware and configured ranges, e.g. hardware 100–3200 with
                    // config 50–800 gives 100–800.
                    isoRange = new Range<>(Math.max(isoRange.getLower(), config.getInteger(CameraConfig.CameraParam.MIN_ISO)), Math.min(isoRange.getUpper(), config.getInteger(CameraConfig.CameraParam.MAX_ISO)));
                    AppLogUtil.logDebugTagged(TAG, "ISO max: " + isoRange.getUpper() + " - min: " + isoRange.getLower());
                }
            }
            if (exposureRange == null) {
                exposureRange = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);
                if (exposureRange != null) {
                    AppLogUtil.logDebugTagged(TAG, "Hardware Exposure max: " + exposureRange.getUpper() + " - min: " + exposureRange.getLower());
                    // The configured exposure limits are ints widened to long nanoseconds before
                    // they are intersected with the hardware range.
                    exposureRange = new Range<>(Math.max(exposureRange.getLower(), config.getInteger(CameraConfig.CameraParam.MIN_EXPOSURE_TIME)), Math.min(exposureRange.getUpper(), config.getInteger(CameraConfig.CameraParam.MAX_EXPOSURE_TIME)));
                    AppLogUtil.logDebugTagged(TAG, "Exposure max: " + exposureRange.getUpper() + " - min: " + exposureRange.getLower());
                }
            }

            // Read on every open. setFocusMode treats a missing range, or a range of 0 to 0, as no
            // compensation support.
            aeCompensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
            Rational aeCompensationStep = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
            if (aeCompensationRange != null) {
                AppLogUtil.logDebugTagged(TAG, "Hardware AE compensation max: " + aeCompensationRange.getUpper() + " - min: " + aeCompensationRange.getLower() + " with step: " + aeCompensationStep.floatValue());
            }

            if (fpsRanges == null) {
                fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                if (fpsRanges != null) {
                    for (Range<Integer> fpsRange : fpsRanges) {
                        AppLogUtil.logDebugTagged(TAG, "FPS range max: " + fpsRange.getUpper() + " - min: " + fpsRange.getLower());
                    }
                }
            }

            // The requested frame rate must lie inside at least one advertised AE target range,
            // e.g. 30 fits [15, 30] but 60 fits neither [15, 30] nor [30, 30].
            int targetFrequency = settings.frequency;
            boolean frequencySupported = false;
            if (fpsRanges != null) {
                for (Range<Integer> range : fpsRanges) {
                    if (targetFrequency >= range.getLower() && targetFrequency <= range.getUpper()) {
                        frequencySupported = true;
                        break;
                    }
                }
            }

            if (!frequencySupported) {
                // Logged only as a warning, but the camera is not opened and the open fails
                AppLogUtil.logWarningTagged(TAG, "Target frame rate: " + settings.frequency + " is not supported.");
            } else {
                // Frames come out as YUV_420_888 at the requested size, with at most two images
                // held at once.
                imageReader = ImageReader.newInstance(settings.width, settings.height, ImageFormat.YUV_420_888, 2);
                FrameListener listener1 = new FrameListener(this, settings);
                imageReader.setOnImageAvailableListener(listener1, callbackHandler);
                boolean opened = false;
                try {
                    // openCamera returns at once; the device arrives later in
                    // cameraStateCallback.onOpened on backgroundHandler.
                    cameraManager.openCamera(cameraId, cameraStateCallback, backgroundHandler);
                    opened = true;
                } catch (Exception e) {
                    AppLogUtil.logErrorWithCause(TAG, e.getMessage(), e);
                    success = CameraOperation.ERROR;
                }

                if (opened) {
                    // Blocks until onOpened calls setState with 1. If the wait returns false,
                    // success stays WARNING and the method reports ERROR.
                    boolean open = stateMonitor.waitFor(1);
                    if (open) {
                        success = CameraOperation.OK;
                    } else {
                        AppLogUtil.logWarningTagged(TAG, "The camera may not be opened!");
                    }
                }
            }
        }

        if (success != CameraOperation.OK) {
            return CameraOperation.ERROR;
        }

        // Created only after a successful open; close checks it for null because of this.
        yuvUtil = new AnuraYUVUtil();
        return CameraOperation.OK;
    }

    @Override
    public int getIso() {
        return iso;
    }

    @Override
    public Range<Integer> getIsoRange() {
        return isoRange;
    }

    @Override
    public int currentStatus() {
        // Returns the AE compensation reported by the last capture result, or -1 before any result
        // has arrived.
        return aeCompensation;
    }

    @Override
    public long getExposureTime() {
        return exposureTime;
    }

    @Override
    public CameraOperation setFlashEnabled(boolean lock) {
        // Accepts the request without touching the camera and always returns OK.
        return CameraOperation.OK;
    }

    @Override
    public RggbChannelVector getWhiteBalance() {
        return colorGains;
    }

    @Override
    public CameraOperation setOisEnabled(boolean lock) {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can not " + (lock ? "lock" : "unlock") + " exposure in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, lock);

        try {
            // Changes to the builder take effect only after a new request is built and resubmitted
            // as the repeating request, and every setter below follows this pattern.
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not " + (lock ? "lock" : "unlock") + " exposure: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation resetParameters() {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can't set exposure and ISO in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        // Only the cached field is reset; the next capture result overwrites colorGains with what
        // the device reports.
        colorGains = initialColorGains;

        requestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, 0);

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not set exposure and ISO: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation setZoomRegion(float zoom, float rGain, float g1Gain, float bGain) {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can't set exposure duration in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        if (!gainsSupported) {
            AppLogUtil.logErrorTagged(TAG, "Hardware is not able to set RGB gains!");
            return CameraOperation.ERROR;
        }

        RggbChannelVector gains = new RggbChannelVector(zoom, rGain, g1Gain, bGain);

        // AE is locked and AWB turned off so that automatic control does not override the gains.
        // The TRANSFORM_MATRIX correction mode is what makes the camera use
        // COLOR_CORRECTION_GAINS.
        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
        requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF);
        requestBuilder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX);
        requestBuilder.set(CaptureRequest.COLOR_CORRECTION_GAINS, gains);

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not set color correction: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation setSensitivityAndExposure(int sensitivity, long exposuretime) {
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can't set exposure duration in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        if (this.iso == -1 || this.exposureTime == -1) {
            AppLogUtil.logErrorTagged(TAG, "Hardware is not able to set ISO or exposure time!");
            return CameraOperation.ERROR;
        }

        if (sensitivity == this.iso && exposuretime == this.exposureTime) {
            return CameraOperation.OK;
        }

        // The request counts as increasing unless both values are at or below the current ones,
        // e.g. ISO 800 down with exposure up is still increasing.
        boolean increasing = true;
        if (sensitivity <= this.iso && exposuretime <= this.exposureTime) {
            increasing = false;
        }

        boolean adjustISO = false;
        boolean adjustEx = false;

        if (isoRange != null) {
            // After clamping, adjustISO marks that the sensitivity has hit the ISO floor, and
            // adjustEx below marks that exposure has hit the exposure ceiling.
            sensitivity = (int) MathUtils.clamp(sensitivity, isoRange.getLower(), isoRange.getUpper());

            if (sensitivity <= isoRange.getLower()) {
                adjustISO = true;
            }
        } else {
            AppLogUtil.logWarningTagged(TAG, "Can't get device ISO range.");
        }

        if (exposureRange != null) {
            exposuretime = (long) MathUtils.clamp(exposuretime, exposureRange.getLower(), exposureRange.getUpper());

            if (exposuretime >= exposureRange.getUpper()) {
                adjustEx = true;
            }
        } else {
            AppLogUtil.logWarningTagged(TAG, "Can't get device exposure duration range.");
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
        // AE must be off for SENSOR_SENSITIVITY and SENSOR_EXPOSURE_TIME to be honoured.
        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF);

        // Example: current ISO 400 and 20 ms, request 800 and 40 ms with a 30 ms ceiling. The
        // exposure clamps to 30 ms, adjustEx is set, and only the ISO becomes 800; the exposure
        // key keeps whatever the builder last held. Without the ceiling, the ISO would stay at 400
        // and the exposure would become 40 ms.
        if (increasing) {
            if (adjustEx) {
                requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, sensitivity);
                AppLogUtil.logWarningTagged(TAG, "Adjust ISO up because exposure time reaches max: " + sensitivity);
            } else {
                requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, this.iso);
                requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposuretime);
            }
        } else {
            // When decreasing, exposure is moved only once ISO is at its floor; otherwise the
            // current exposure is kept and the sensitivity alone is lowered.
            if (adjustISO) {
                requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposuretime);
                AppLogUtil.logWarningTagged(TAG, "Adjust Exposure down because ISO reaches min：" + exposuretime);
            } else {
                requestBuilder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, this.exposureTime);
                requestBuilder.set(CaptureRequest.SENSOR_SENSITIVITY, sensitivity);
            }
        }

        // Falls back to one frame period in nanoseconds when no duration has been reported, e.g.
        // 30 fps gives 1000000000 / 30 = 33333333 ns.
        long frameDuration = this.frameDuration == -1 ? 1000000000L / settings.frequency : this.frameDuration;
        requestBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, frameDuration);

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not set ISO or exposure time: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation setAutoWhiteBalance(boolean lock) {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can not " + (lock ? "lock" : "unlock") + " white balance in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AWB_LOCK, lock);

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not " + (lock ? "lock" : "unlock") + " white balance: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation setFocusMode(int mode) {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Can't set exposure duration in wrong state: " + this.state);
            return CameraOperation.ERROR;
        }

        // A compensation must already have been reported and the device must support a non-zero
        // range.
        if (aeCompensation == -1 || aeCompensationRange == null || aeCompensationRange.equals(new Range<>(0, 0))) {
            AppLogUtil.logErrorTagged(TAG, "Hardware is not able to set AE compensation!");
            return CameraOperation.ERROR;
        }

        if (mode == this.aeCompensation) {
            return CameraOperation.OK;
        }

        requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
        requestBuilder.set(CaptureRequest.CONTROL_AE_LOCK, true);
        // Out-of-range values are clamped rather than rejected, e.g. 20 becomes 12 for a range of
        // -12 to 12.
        requestBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, aeCompensationRange.clamp(mode));

        try {
            captureSession.setRepeatingRequest(requestBuilder.build(), captureCallback, backgroundHandler);
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Can not set AE compensation: " + e.getMessage(), e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation start() {
        int state = this.state;
        if (state != 1) {
            AppLogUtil.logErrorTagged(TAG, "Camera " + this.cameraId + " is not opened yet.");
            return CameraOperation.ERROR;
        }

        AppLogUtil.logDebugTagged(TAG, "start");
        AppLogUtil.logDebugTagged(TAG, "startCameraPreviewSession");

        try {
            // Every target added to the request must also be in the surface list given to
            // createCaptureSession. The ImageReader surface is always included, and the preview
            // surface only when one was supplied.
            requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            if (previewSurface != null) {
                requestBuilder.addTarget(previewSurface);
            }
            requestBuilder.addTarget(imageReader.getSurface());
            ArrayList<Surface> surfaceList = new ArrayList<>();
            if (previewSurface != null) {
                surfaceList.add(previewSurface);
            }
            surfaceList.add(imageReader.getSurface());
            // Session creation is asynchronous, and its result is delivered to SessionCallback on
            // backgroundHandler.
            cameraDevice.createCaptureSession(surfaceList, new SessionCallback(this), backgroundHandler);
        } catch (CameraAccessException | NullPointerException e) {
            Log.e("anu_", TAG, e);
            return CameraOperation.ERROR;
        }

        // The boolean from waitFor becomes the result, so a wait that ends without state 2 reports
        // ERROR.
        return stateMonitor.waitFor(2) ? CameraOperation.OK : CameraOperation.ERROR;
    }

    @Override
    public CameraOperation stop() {
        int state = this.state;
        if (state != 2) {
            AppLogUtil.logErrorTagged(TAG, "Camera " + this.cameraId + " is not in previewing state but " + this.state);
            return CameraOperation.ERROR;
        }

        try {
            if (captureSession != null) {
                captureSession.abortCaptures();
                captureSession.close();
            }
        } catch (Exception e) {
            Log.e("anu_", TAG, e);
            return CameraOperation.ERROR;
        }

        return CameraOperation.OK;
    }

    @Override
    public CameraOperation close() {
        if (state == 4) {
            AppLogUtil.logErrorTagged(TAG, "Camera " + this.cameraId + " is already closed.");
            return CameraOperation.ERROR;
        }

        // yuvUtil is set only when setCaptureCallback returns OK, so it may be null after a failed
        // open.
        if (yuvUtil != null) {
            // Clears the yuvUtil field named a before the device and ImageReader are released.
            yuvUtil.a = null;
        }

        AppLogUtil.logDebugTagged(TAG, "Camera: " + this.cameraId + " is closing...");
        if (cameraDevice != null) {
            // The device must be closed and its onClosed awaited before backgroundThread quits,
            // because onClosed is delivered on that thread's handler. Quitting first would leave
            // the wait for state 4 unanswered.
            cameraDevice.close();
            stateMonitor.waitFor(4);
            cameraDevice = null;
        }

        try {
            if (backgroundThread != null) {
                backgroundThread.quitSafely();
                // join makes sure no camera callback is still running when the handler references
                // are dropped.
                backgroundThread.join();
                backgroundThread = null;
            }
            backgroundHandler = null;
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Thread: " + backgroundThread.getName() + "on error: " + e.getMessage(), e);
        }

        AppLogUtil.logDebugTagged(TAG, "Camera : " + this.cameraId + " is closed with its thread shutdown");

        if (imageReader != null) {
            // The listener is removed before the reader is closed, so FrameListener gets no
            // further frames.
            imageReader.setOnImageAvailableListener(null, null);
            imageReader.close();
            imageReader = null;
        }

        lastSensitivity = -1;
        frameBuffer = null;
        return CameraOperation.OK;
    }

    /**
     * Device lifecycle callbacks, delivered on backgroundHandler. onOpened and onClosed move the
     * state latch; disconnect and error are only logged and leave the state unchanged.
     */
    public final CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            AppLogUtil.logDebugTagged("a", "Camera: " + cameraId + " onOpened!");
            Camera2Controller.this.cameraDevice = camera;
            // Releases the wait for state 1 in setCaptureCallback.
            setState(Camera2Controller.this, 1);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            AppLogUtil.logDebugTagged("a", "Camera: " + cameraId + " onDisconnected!");
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            AppLogUtil.logDebugTagged("a", "Camera: " + cameraId + " onError!");
        }

        @Override
        public void onClosed(CameraDevice camera) {
            // The identity check ignores onClosed from any device other than the one currently
            // held.
            if (Camera2Controller.this.cameraDevice == camera) {
                AppLogUtil.logDebugTagged(TAG, "Camera: " + cameraId + " onClose!");
                Camera2Controller.this.cameraDevice = null;
                Camera2Controller.this.captureSession = null;
                // Releases the wait for state 4 in close.
                setState(Camera2Controller.this, 4);
            }
        }
    };

    /**
     * Receives every completed capture of the repeating request and caches the values the hardware
     * reported, which the setters use as their current values.
     */
    public CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            // A key that is missing from a result leaves the previous value, or -1, in place.
            if (result.get(CaptureResult.SENSOR_SENSITIVITY) != null) {
                Camera2Controller.this.iso = result.get(CaptureResult.SENSOR_SENSITIVITY);
            }

            if (result.get(CaptureResult.SENSOR_EXPOSURE_TIME) != null) {
                Camera2Controller.this.exposureTime = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            }

            if (result.get(CaptureResult.SENSOR_FRAME_DURATION) != null) {
                Camera2Controller.this.frameDuration = result.get(CaptureResult.SENSOR_FRAME_DURATION);
            }

            if (result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION) != null) {
                Camera2Controller.this.aeCompensation = result.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION);
            }

            if (result.get(CaptureResult.COLOR_CORRECTION_GAINS) != null) {
                RggbChannelVector gain = result.get(CaptureResult.COLOR_CORRECTION_GAINS);
                if (gain != null) {
                    // The first result that reports gains marks gain control as supported.
                    gainsSupported = true;
                    colorGains = gain;

                    if (initialColorGains == null) {
                        initialColorGains = gain;
                    }
                }
            }

            // Logs only when frameCounter is a multiple of 10, e.g. 0, 10 or 20; this class never
            // changes the counter after setting it to 0.
            if (Camera2Controller.this.frameCounter % 10 == 0) {
                AppLogUtil.logDebugTagged(TAG, "capturedISO=" + Camera2Controller.this.iso +
                        " capturedExposureDuration=" + Camera2Controller.this.exposureTime +
                        " capturedFrameDuration=" + Camera2Controller.this.frameDuration +
                        " capturedGains=" + Camera2Controller.this.colorGains +
                        " capturedAECompensation=" + Camera2Controller.this.aeCompensation);

                Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
                Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
                Integer awbState = result.get(CaptureResult.CONTROL_AWB_STATE);
                AppLogUtil.logDebugTagged(TAG, "control_af_state=" + afState + " control_ae_state=" + aeState + " control_awb_state=" + awbState);
            }
        }
    };

    // region Helpers
    public static int pickSupportedValue(Camera2Controller controller, CameraCharacteristics.Key key, int preferred) {

        int[] supportedValues = (int[]) controller.characteristics.get(key);
        if (supportedValues != null) {
            for (int value : supportedValues) {
                if (value == preferred) {
                    return value;
                }
            }
            return supportedValues[supportedValues.length - 1];
        } else {
            return 0;
        }
    }

    /**
     * Publishes a new state to both the volatile field and the latch, which is what the blocking
     * waits observe.
     */
    public static void setState(Camera2Controller controller, int state) {
        controller.state = state;
        StateLatch<Integer> stateMonitor = controller.stateMonitor;
        Integer current = stateMonitor.value = state;
        // Wake up a thread waiting for this state
        synchronized (stateMonitor.lock) {
            // Only a waiter whose expected state equals the new one is notified; other states
            // update the value silently.
            if (stateMonitor.expected == current) {
                stateMonitor.lock.notifyAll();
            }
        }
    }

    // endregion

}
