package com.lordalia.app.health.checkapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ai.dordevik.anuracream.ui.views.MeasurementView;
import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.ConstraintResult;

import com.lordalia.app.health.checkapp.R;

import java.io.File;
import java.util.Map;

import app.config.CameraConfig;
import app.core.AppUtils;
import app.health.listeners.VitalSignsCountdownListener;
import app.helpers.AppLogUtil;
import app.pipeline.AnalyzerManager;
import app.pipeline.FaceScanPipeline;
import app.pipeline.MeasurementResult;
import app.pipeline.SourcedPipe;
import app.util.Countdown;
import app.util.CountdownTimer;
import dfx.client.DeepFxClient;
import f.vision.EventListener;
import f.vision.FaceMetrics;
import f.vision.Session;
import f.vision.VideoFormat;
import operation.CameraOperation;
import render.Gl20Renderer;
import tracker.BaseTrackerView;
import vision.tracker.VisageTracker;

/**
 * Face-video measurement of the vital signs. The front camera's frames go through the face-scan
 * pipeline; once the camera is calibrated on the face a countdown of 3 runs, then PipelineTask 9 starts
 * the measurement on the face-scan service (6 chunks of 5 s). Each chunk's result moves the
 * progress ring and the heart rate; the last one opens VitalSignsResultsActivity.
 */
public class VitalSignsMeasurementActivity extends AppCompatActivity {

    public static final String TAG = "MeasurementActivity";

    /** Frames of the measurement batch: TOTAL_NUMBER_CHUNKS = 30 / 5 = 6 chunks. */
    public static final int BATCH_SIZE = 30;

    /** Seconds of the countdown before the measurement starts. */
    public static final int COUNTDOWN_SECONDS = 3;

    /** Last constraint status reported by the pipeline; the measurement only starts on Good. */
    public ConstraintResult.ConstraintStatus lastStatus = ConstraintResult.ConstraintStatus.Error;
    public MeasurementView measurementView;
    public BaseTrackerView trackerView;
    public Session measurementPipeline;
    public AnalyzerManager analyzerManager;
    public Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vital_signs_measurement);
        measurementView = findViewById(R.id.measurement_view);
        trackerView = measurementView.getTracker();

        // cameraResolution set asks for 1280x720 frames; otherwise the 640x480 every camera kept
        // by VitalSignsConfigActivity gives.
        boolean highResolution = getIntent().getBooleanExtra("cameraResolution", false);
        int width = highResolution ? 1280 : 640;
        int height = highResolution ? 720 : 480;
        VideoFormat videoFormat = new VideoFormat(3, 30, height, width);
        trackerView.setImageDimension(width, height);

        analyzerManager = new AnalyzerManager(this);
        // The tracker's data was copied from assets/visage by VitalSignsConfigActivity.
        VisageTracker tracker = new VisageTracker(analyzerManager, "anura",
                new File(getFilesDir(), "visage").getAbsolutePath(), 1, analyzerManager.getWorkerHandler());
        Gl20Renderer renderer = new Gl20Renderer(videoFormat);
        renderer.setRenderListener(measurementView.getTrackerImageView());
        measurementView.getTrackerImageView().setEGLContextClientVersion(2);
        measurementView.getTrackerImageView().setRenderer(renderer);
        // The camera chosen by VitalSignsConfigActivity, if any; otherwise the controller picks one.
        CameraConfig cameraConfig = new CameraConfig(this, null);
        String cameraId = getIntent().getStringExtra("cameraId");
        if (cameraId != null) {
            cameraConfig.runtimeParams.put("CAMERA_ID", cameraId);
        }
        measurementPipeline = new FaceScanPipeline(analyzerManager, BATCH_SIZE, videoFormat,
                new File(getFilesDir(), "config_file.dat").getAbsolutePath(), renderer,
                cameraConfig, tracker, new MeasurementEvents());

        // The socket carries the licence token; without a registered licence the service answers
        // 401 and the pipeline reports LICENSE_EXPIRED.
        DeepFxClient.getInstance().connect(AppUtils.socketUrl);
        measurementView.setPromptMsg(getString(R.string.vital_signs_face_prompt));
    }

    /**
     * Starts the collector at the end of the line of stages (which starts the stages and the
     * camera behind it) before the renderer, whose start runs later on the worker and so finds
     * them started and starts them no second time; then the pipeline's own run from its first
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FaceScanPipeline pipeline = (FaceScanPipeline) measurementPipeline;
        ((SourcedPipe) pipeline.collector).start(TAG);
        pipeline.renderingSink.start();
        pipeline.restart(0L, false);
    }

    /**
     * Stops the collector, and with it the stages and the camera behind it, so no frame reaches
     * the renderer; onResume starts them again.
     */
    @Override
    protected void onPause() {
        ((SourcedPipe) ((FaceScanPipeline) measurementPipeline).collector).stop(TAG, false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (countdown != null) {
            countdown.cancel();
        }
        try {
            measurementPipeline.close();
        } catch (Exception e) {
            AppLogUtil.logErrorWithCause(TAG, "Pipeline close failed", e);
        }
        super.onDestroy();
    }

    /**
     * The pipeline's events, on the main thread. (The screen can't be the listener itself: its
     * onStop would clash with the listener's.)
     */
    public class MeasurementEvents implements EventListener {

        /** The face is in the box (and again once the measurement has started). */
        @Override
        public void onReady() {
            lastStatus = ConstraintResult.ConstraintStatus.Good;
            trackerView.setTrackerActive(true);
        }

        /** The camera is calibrated on the face: the countdown runs, and its end starts the measurement. */
        @Override
        public void onClose() {
            if (countdown == null) {
                countdown = new CountdownTimer(COUNTDOWN_SECONDS, new VitalSignsCountdownListener(VitalSignsMeasurementActivity.this));
                countdown.start();
            }
        }

        /**
         * A constraint changed. violation is true when it stopped a running measurement; either way
         * the countdown is dropped and starts again once the face is back.
         */
        @Override
        public void onConstraintChanged(boolean violation, ConstraintResult.ConstraintStatus nextStatus,
                Map<String, ConstraintResult.ConstraintStatus> individualConstraints) {
            lastStatus = nextStatus;
            trackerView.setTrackerActive(false);
            trackerView.highlighted = false;
            trackerView.locked = false;
            trackerView.postInvalidate();
            if (countdown != null) {
                countdown.cancel();
                countdown = null;
            }
            measurementView.setPromptMsg(getString(violation
                    ? R.string.vital_signs_measurement_interrupted : R.string.vital_signs_face_prompt));
        }

        /** A chunk's result: progress by chunk, and the heart rate so far. */
        @Override
        public void onFrameMetrics(ChunkPayload chunk, FaceMetrics metrics) {
            MeasurementResult result = (MeasurementResult) metrics;
            trackerView.setMeasurementProgress(100f * (chunk.chunkNumber + 1) / chunk.numberChunks);
            if (result.heartRate > 0) {
                measurementView.setHeartRate(String.valueOf(result.heartRate));
            }
        }

        /** The last chunk's result holds the measurement; the results screen shows it. */
        @Override
        public void onFinalFrame(ChunkPayload payload, FaceMetrics metrics) {
            MeasurementResult result = (MeasurementResult) metrics;
            trackerView.setMeasurementProgress(100f);
            Intent intent = new Intent(VitalSignsMeasurementActivity.this, VitalSignsResultsActivity.class);
            intent.putExtra("bpDTv", result.bpDiastolic);
            intent.putExtra("bpSTv", result.bpSystolic);
            intent.putExtra("hearTv", result.heartRate);
            intent.putExtra("facialSkinAge", result.age);
            intent.putExtra("bmiTv", result.bmi);
            intent.putExtra("bmMap", result.bpMap);
            intent.putExtra("msiTv", result.msi);
            intent.putExtra("bpHeartAttack", result.bpHeartAttack);
            intent.putExtra("bpStroke", result.bpStroke);
            intent.putExtra("bpCvdRisk", result.bpCvd);
            intent.putExtra("healthScore", result.healthScore);
            intent.putExtra("hrvSdnn", result.hrvSdnn);
            startActivity(intent);
            finish();
        }

        /** Errors end the measurement; an expired licence is told apart. */
        @Override
        public void onError(CameraOperation result) {
            int message;
            if (result == CameraOperation.LICENSE_EXPIRED) {
                message = R.string.vital_signs_license_expired;
            } else if (result == CameraOperation.DFX_DISCONNECTED_ERROR) {
                message = R.string.vital_signs_disconnected;
            } else {
                message = R.string.vital_signs_measurement_error;
            }
            Toast.makeText(VitalSignsMeasurementActivity.this, message, Toast.LENGTH_LONG).show();
            finish();
        }

        /** Too little signal in the video: the measurement is stopped. */
        @Override
        public void onEnd(CameraOperation result) {
            if (result == CameraOperation.LOW_SNR) {
                measurementView.setPromptMsg(getString(R.string.vital_signs_low_signal));
            }
        }
    }
}
