/*
 * Builds and owns the face-scan chain: camera session, colour conversion, face tracking, exposure
 * calibration, data collection and rendering. It also owns a camera controller whose white
 * balance, stabilisation and flash it switches on and off. Callbacks from the stages (tracker
 * events, scores, legacy matrices, camera state) are reposted to the base pipeline's handler as
 * small tasks, so listener work runs on that handler's thread. restart resets the camera
 * controller and the exposure calibrator before delegating, and close shuts down the stages this
 * class created.
 */
package app.pipeline;

import ai.dordevik.dfx.ConstraintResult;
import ai.dordevik.dfx.DFXFactory;

import app.config.AbstractConfig;
import app.config.CameraConfig;
import app.config.ExposureConfig;
import app.config.FaceDetectionConfig;
import app.helpers.AppLogUtil;
import request.BoundedRequest;
import render.RenderCallbacks;
import f.vision.EventListener;
import f.vision.ExpressionListener;
import f.vision.FrameCallback;
import f.vision.LegacyListener;
import f.vision.Lifecycle;
import f.vision.Pipeline;
import f.vision.Resource;
import f.vision.ResultObserver;
import f.vision.ResultSource;
import f.vision.Service2;
import f.vision.Status2;
import f.vision.VideoFormat;

import camera.CameraController;

import camera2.Camera2Controller;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FaceScanPipeline extends BasePipeline implements ExpressionListener, Status2, LegacyListener {

    public static final String TAG3 = FaceScanPipeline.class.getSimpleName();

    public Lifecycle preprocessPipe;
    public Lifecycle faceTrackerPipe;
    public Pipeline renderingSink;
    public CameraController calibration;
    public CameraConfig config2;
    public Service2 cameraSource;
    public ResultObserver exposureOptimizer;

    public FaceScanPipeline(
            Resource resource, int batchSize,
            VideoFormat videoFormat,
            String dfxFilename,
            RenderCallbacks renderSink,
            CameraConfig config,
            vision.tracker.FaceTracker faceTracker,
            EventListener listener
    ) {
        super(resource, batchSize, videoFormat, listener);
        HashMap<String, Object> map = new HashMap<>();
        AbstractConfig config2;
        // The lookup map is created empty just above, so each config lookup falls back to building
        // a fresh config from the AnalyzerManager context.
        if (map.get(CameraController.class.getSimpleName()) != null) {
            this.config2 = (CameraConfig) map.get(CameraController.class.getSimpleName());
        } else {
            this.config2 = new CameraConfig(((AnalyzerManager) resource).context, null);
        }
        // One Camera2Controller is shared: the camera session captures with it and the exposure
        // calibrator adjusts it. It is also kept as calibration for restart and for the
        // calibration handling in DispatchRunnable2.
        Camera2Controller controller = new Camera2Controller(this.config2, resource, null, null);
        this.calibration = controller;
        cameraSource = new CameraSession("CameraSource", resource, videoFormat, controller);
        preprocessPipe = new ColorConvertStage("PreprocessPipe", resource, videoFormat);
        // The pipeline passes itself as the tracker's only expression listener, so tracker
        // callbacks such as onEnd and onWarnings arrive on this object.
        faceTrackerPipe = new FaceTracker("FaceTrackerPipe", resource, videoFormat, faceTracker, new ExpressionListener[]{this});
        renderingSink = new RenderSink("RenderingSink", resource, videoFormat, null, renderSink, this);
        if (map.get(ResultObserver.class.getSimpleName()) != null) {
            config2 = (ExposureConfig) map.get(ResultObserver.class.getSimpleName());
        } else {
            config2 = new ExposureConfig(((AnalyzerManager) resource).context, null);
        }
        // The exposure calibrator receives its settings as JSON text, plus this pipeline as its
        // callback.
        exposureOptimizer = new ExposureCalibrator("ExposureOptimizer", resource, videoFormat, calibration, config2.toJson().toString(), this);
        if (map.get(ResultSource.class.getSimpleName()) != null) {
            config2 = (FaceDetectionConfig) map.get(ResultSource.class.getSimpleName());
        } else {
            config2 = new FaceDetectionConfig(((AnalyzerManager) resource).context, null);
        }
        // createStudyFactory returns null when study loading or mode setup fails, and that result
        // is handed to CollectorPipe as it is.
        DFXFactory dfxFactory = createStudyFactory(resource, dfxFilename);
        // The collector gets the face-detection settings as JSON and three frame callbacks: the
        // base dataCollector, this pipeline and the exposure calibrator.
        CollectorPipe collectorPipe = new CollectorPipe("DfxPipe", resource, videoFormat, dfxFactory, config2.toJson().toString(), null,
                new FrameCallback[]{dataCollector, this, exposureOptimizer});
        collector = collectorPipe;
        AbstractConfig settings = collectorPipe.getSettings();
        // One chunk per five frames of the batch
        Long totalChunks = (long) (batchSize / 5.0F);
        Objects.requireNonNull(settings);
        // For example, a batchSize of 300 gives 60.0, stored as 60. A batchSize of 7 gives 1.4,
        // truncated to 1.
        settings.runtimeParams.put("TOTAL_NUMBER_CHUNKS", totalChunks);
        // Frames run camera -> colour conversion -> face tracker -> frame-rate monitor -> exposure
        // calibrator -> collector -> renderer, which gives each frame back to its pool (so it must
        // come last). Starting an end stage starts its sources in turn.
        cameraSource.attachLifecycle(preprocessPipe);
        preprocessPipe.attachLifecycle(faceTrackerPipe);
        faceTrackerPipe.attachLifecycle(pipelineRunner);
        pipelineRunner.attachLifecycle(exposureOptimizer);
        ((SourcedPipe) exposureOptimizer).attachLifecycle(collectorPipe);
        collectorPipe.attachController(renderingSink);
        // Collection is started only after every link is in place, so no stage runs before its
        // successor is attached.
        collector.start();
        // The caller's config replaces config2 only after the controller and stages were built
        // from the locally made one, so it does not reach them.
        this.config2 = config;
    }

    /**
     * The factory is stored on the AnalyzerManager before it is initialised, so it stays there
     * even when this returns null. Each failure, whether loading the study file or switching to
     * discrete mode, is logged with the step that failed.
     */
    private static DFXFactory createStudyFactory(Resource resource, String dfxFilename) {
        String str;
        DFXFactory dfxFactory = new DFXFactory();
        AnalyzerManager analyzerManager = (AnalyzerManager) resource;
        analyzerManager.factory = dfxFactory;
        if (!dfxFactory.initializeStudyFromFile(dfxFilename)) {
            str = "DFX factory is not initialized with file: " + dfxFilename;
        } else if (!analyzerManager.factory.setMode("discrete")) {
            str = "DFX factory mode is not changed to : discrete";
        } else {
            return analyzerManager.factory;
        }
        AppLogUtil.logDebugTagged(AnalyzerManager.TAG, str);
        return null;
    }

    @Override
    public void onLegacyUpdate(float[] first, float[] second) {
        // The two arrays are not processed on the calling thread; they are handed to a
        // MatrixUpdateTask on the handler.
        handler.post(new MatrixUpdateTask(this, first, second));
    }

    @Override
    public void onStart() {
        listener.onStop();
    }

    @Override
    public void close() {
        // Any throwable from these closes, checked or not, leaves through rethrowUnchecked
        // unchanged, so close needs no throws clause.
        try {
            super.close();
            cameraSource.close();
            preprocessPipe.close();
            faceTrackerPipe.close();
            exposureOptimizer.close();
            renderingSink.close();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    @Override
    public void addListener(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEnd() {
        AppLogUtil.logDebugTagged(TAG3, "No face detected.");
        HashMap<String, ConstraintResult.ConstraintStatus> hashMap = new HashMap<>();
        hashMap.put("FaceNone", ConstraintResult.ConstraintStatus.Error);
        // Absence of a face is reported as a one-entry constraint map, FaceNone set to Error,
        // posted as ActivityCallbackTask kind 0.
        handler.post(new ActivityCallbackTask(this, hashMap, 0));
    }

    @Override
    public void onWarnings(List<String> list) {
        // The warning texts themselves are not passed on; only an ActivityActionTask of kind 0 is
        // posted.
        handler.post(new ActivityActionTask(this, 0));
    }

    @Override
    public void onScores(int state, List<Float> scores, BoundedRequest constraintScore) {
        // Only the wrapped request and the state are posted; the raw score list is not used.
        handler.post(new RefreshTask(this, constraintScore, state));
    }

    @Override
    public void restart(long delay, boolean flag) {
        // These settings are the ones DispatchRunnable2 enables on a GOOD calibration. They are
        // switched off and the parameters reset, and the exposure calibrator is told to update,
        // all before the base restart runs.
        calibration.setAutoWhiteBalance(false);
        calibration.setOisEnabled(false);
        calibration.setFlashEnabled(false);
        calibration.resetParameters();
        exposureOptimizer.postUpdate();
        super.restart(delay, flag);
    }

    public void onCameraState(Status2.State state) {
        // DispatchRunnable2 kind 1 reads this pipeline's state and elapsed frame count on the
        // handler thread.
        handler.post(new DispatchRunnable2(this, state, 1));
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates without
        // being wrapped.
        throw (T) thrown;
    }
}
