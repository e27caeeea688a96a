/*
 * Feeds camera frames into a DFX Collector and reports constraint checks, device frames and chunk
 * payloads to the registered listeners. The constructor builds and configures the collector and
 * throws if any setup step fails, while configure, start and stop only post their work to the
 * inherited handler. Frames reach processFrame in one of two ways: inline from onFrame when state
 * is 2, or, when handler2 is set, as pooled copies queued in frameQueue and drained one per
 * message 0 in handleMessage. collectorState is cached between frames, and once it reads Error or
 * Completed, frames are skipped until start(String) resets the collection.
 */
package app.pipeline;

import static operation.CameraOperation.ERROR;
import static operation.CameraOperation.OK;

import ai.dordevik.dfx.ChunkData;
import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.ConstraintResult;
import ai.dordevik.dfx.DFXFactory;
import ai.dordevik.dfx.Face;
import ai.dordevik.dfx.Frame;
import ai.dordevik.dfx.VideoFrame;

import android.os.Handler;
import android.os.Message;

import operation.CameraOperation;
import app.config.AbstractConfig;
import app.config.FaceDetectionConfig;
import app.helpers.AppLogUtil;
import f.vision.FrameCallback;
import f.vision.FrameResult;
import f.vision.ResultSource;
import f.vision.Resource;
import f.vision.VideoFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.opencv.core.Core;
import org.opencv.core.Mat;

public class CollectorPipe extends SourcedPipe implements ResultSource, Handler.Callback {
    public static final String TAG6 = CollectorPipe.class.getSimpleName();

    /**
     * Runtime parameters read from the host's context under the given preset; applySettings pushes
     * them into the collector.
     */
    public final FaceDetectionConfig settings;
    public final DFXFactory dfxFactory;
    /**
     * Set to null by close(); configure, start() and stop() check for null and return ERROR.
     */
    public Collector collector;
    // frames waiting for processing; the oldest is dropped when more than 3 are queued.
    public Queue<FrameResult> frameQueue;
    /**
     * Result of the most recent checkConstraints call; processFrame delivers a payload only while
     * its status is Good.
     */
    public ConstraintResult lastConstraintResult;
    /**
     * Last state returned by the collector; processFrame skips all SDK work while it is Error or
     * Completed.
     */
    public Collector.CollectorState collectorState;
    public ListenerBroadcaster listeners;
    /**
     * When non-null, onFrame queues copies for handleMessage instead of processing frames inline.
     */
    public Handler handler2;

    /**
     * h must be an AnalyzerManager, because its context is read here and its frame pools are used
     * in onFrame.
     */
    public CollectorPipe(String name, Resource h, VideoFormat fmt, DFXFactory dfxFactory, String preset, Handler handler, FrameCallback...listeners) {
        super(name, h, fmt);
        CameraOperation status = ERROR;
        this.dfxFactory = dfxFactory;
        settings = new FaceDetectionConfig(((AnalyzerManager) h).context, preset);
        this.listeners = new ListenerBroadcaster();
        this.frameQueue = new ConcurrentLinkedQueue<>();
        this.handler2 = null;

        // Null callbacks are skipped. Callbacks that already implement PipeListener are added as
        // they are, and all others are wrapped in a CallbackAdapter so they can sit in the same
        // broadcaster.
        for(FrameCallback cb : listeners) {
            if (cb == null) continue;
            PipeListener pl = null;
            if(!(cb instanceof PipeListener)) {
                pl = new CallbackAdapter(cb);
            }else {
                pl = (PipeListener)cb;
            }

            this.listeners.add(pl);
        }

        collector = this.dfxFactory.createCollector();
        // Both the factory and the new collector must report an empty last error message, so a
        // non-null collector that carries an error still counts as a failure.
        if (collector != null && dfxFactory.getLastErrorMessage().isEmpty()
                && collector.getLastErrorMessage().isEmpty()) {
            // Setup order is: reset, set the target rate from the format's frequency, apply the
            // startup constraint, then apply the preset's settings. Failures inside applySettings
            // are only logged, so they do not change status.
            collector.resetCollection();
            boolean sts = collector.setTargetFPS(info.frequency);
            if(!sts) {
                AppLogUtil.logErrorTagged(TAG6, "DFX collector can NOT set fps to: " + info.frequency);
            } else {
                CameraOperation operation = handleStartUpConfiguration();
                if(operation == OK){
                    applySettings();
                    collectorState = collector.getState();
                    status = OK;
                }
            }

        } else{
            AppLogUtil.logErrorTagged(TAG6, "DFX factory can NOT create collector, factory error: "
                    + dfxFactory.getLastErrorMessage() + " collector error: " + ((collector != null) ? collector.getLastErrorMessage() : ""));
        }

        // Any failure above leaves status at ERROR, so the constructor never returns without a
        // configured collector.
        if(status != OK) {
            throw new IllegalStateException("DFX collector can not be initialized!");
        }
    }

    @Override
    public CameraOperation configure(Map<String, String> options) {
        if(collector == null) {
            AppLogUtil.logErrorTagged(TAG6, "Can not start collecting without collector");
            return ERROR;
        }

        // The options are handled later on the handler; OK here only means the work was posted.
        handler.post(new DispatchRunnable2(this, options, 0));
        return OK;
    }

    @Override
    public CameraOperation start() {
        if(collector == null) {
            AppLogUtil.logErrorTagged(TAG6, "Can not set constraints without collector");
            return ERROR;
        }
        // Returns before the posted work runs.
        handler.post(new MessageUpdateRunnable(this, 0));
        return OK;
    }

    @Override
    public void onFrame(FrameResult frame) {
        CameraOperation operation = OK;
        // Queued path: the incoming frame is copied into a pooled frame, so the original can be
        // forwarded at once while the copy waits for handleMessage.
        if(handler2 != null){
            // Example: with 4 copies waiting, the oldest is polled and handed back to the host
            // through submit, and the new copy brings the count back to 4.
            if(frameQueue.size() > 3){
                FrameResult drop = frameQueue.poll();
                AppLogUtil.logWarningTagged(TAG6, "DFX drops frame: " + drop.getStartTime());
                ((AnalyzerManager)host).submit(drop);
            }

            // The pool key is the incoming format with this pipe's color format put in, so
            // incoming formats that differ only in color format share one pool.
            VideoFormat fmtClone = (VideoFormat) frame.getVideoFormat().clone();
            fmtClone.colorFormat = info.colorFormat;
            // copies come from a per-format pool kept by the host
            FrameBuffer buffer = null;
            if(((AnalyzerManager)host).primarySessions.containsKey(fmtClone)){
                buffer = ((AnalyzerManager)host).primarySessions.get(fmtClone);
            } else{
                // A new pool allocates up to 15 frames in batches of 10; see
                // FrameBuffer.acquireFrame.
                buffer = new FrameBuffer(15, 10);
                ((AnalyzerManager)host).primarySessions.put(fmtClone, buffer);
            }

            FrameResult fr = buffer.acquireFrame(fmtClone);
            // Reset first; the real values are set from the source scores further down.
            fr.setColorBalance(0f, 0f, 0f);
            // Copies the whole source encoded array, so the pooled array must be at least as long.
            System.arraycopy(frame.getEncodedData(), 0, fr.getEncodedData(), 0, frame.getEncodedData().length);
            // The matrix is cloned so the copy does not share pixel data with the frame forwarded
            // below.
            fr.process(frame.getMatrix().clone());
            fr.getFrameAt(frame.getTimestamp());
            fr.setConfidence(frame.getScore());
            fr.getResultAt(frame.getEndTime());
            fr.setRawData(frame.getRawData());
            fr.setStartTime(frame.getStartTime());
            fr.setStatus(frame.getFrameCount());
            // Entries from getFaces overwrite existing ones; entries from getFaceMap are added
            // only for keys not already present.
            for(Map.Entry<String, Face> e: frame.getFaces().entrySet()){
                fr.putFace(e.getKey(), e.getValue());
            }

            for(Map.Entry<String, Face> e: frame.getFaceMap().entrySet()){
                fr.putFaceIfAbsent(e.getKey(), e.getValue());
            }

            // getScores must hold at least three values; indexes 0 to 2 are read here and again as
            // gyro x, y and z in processFrame.
            List<Float> scores = frame.getScores();
            fr.setColorBalance(scores.get(0), scores.get(1), scores.get(2));

            frameQueue.offer(fr);
            int nn = frameQueue.size();
            // Each queued copy sends one message 0, and handleMessage re-sends after every
            // processed copy, so the queue keeps draining.
            if(nn >= 1)
                handler2.sendEmptyMessage(0);
        } else if(state == 2){
            // state 2: running
            operation = processFrame(frame);
            // On failure the frame is not forwarded to downstream pipes.
            if(operation != OK) {
                AppLogUtil.logWarningTagged(TAG6, "Process frame on error, no more propaganda");
                return;
            }
        }

        // The original frame moves on here in every case except an inline processing failure.
        forward(frame);
    }

    @Override
    public void close() {
        // A second call does nothing, because collector is already null after the first.
        if(collector != null) {
            collector.close();
            collector = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 handles one queued copy per call and then sends itself again, so copies are
        // processed one at a time until the queue is empty.
        switch(msg.what){
            case 0:
                if(!frameQueue.isEmpty()){
                    FrameResult src = frameQueue.poll();
                    CameraOperation operation = OK;
                    if(state == 2){
                        // Copies are processed only while state is 2; in any other state they are
                        // returned to the host unprocessed.
                        operation = processFrame(src);
                        if(operation != OK){
                            // After a failure the copy is returned but no new message 0 is sent,
                            // so draining resumes only when onFrame sends the next one.
                            AppLogUtil.logWarningTagged(TAG6, "Process frame on error, no more frame passed through");
                            ((AnalyzerManager)host).submit(src);
                            return true;
                        }
                    }

                    ((AnalyzerManager)host).submit(src);
                    handler2.sendEmptyMessage(0);
                }
                return true;
            // Returning false tells the Android Handler to fall back to its own handleMessage.
            default:
                return false;
        }
    }

    @Override
    public void stop(String event, boolean unconditionally) {
        super.stop(event, unconditionally);
    }

    @Override
    public CameraOperation stop() {
        if(collector == null) {
            AppLogUtil.logErrorTagged(TAG6, "Can not stop collecting collector may be closed");
            return ERROR;
        }

        // Like configure and start(), the stop work runs later on handler; OK means only that it
        // was posted.
        handler.post(new Link(this, 0));

        return OK;
    }

    @Override
    public void start(String event) {
        // Resetting clears a cached Error or Completed state, which would otherwise make
        // processFrame skip every frame of the new run.
        collector.resetCollection();
        collectorState = collector.getState();
        super.start(event);
    }

    /**
     * Maps each constraint parameter to the collector's configuration key. Parameters with no case
     * here, such as TOTAL_NUMBER_CHUNKS, give null.
     */
    public final String settingKey(FaceDetectionConfig.FaceParam param){
        String key = null;
        switch (param){
            case BOX_CENTER_X_PCT:
                key = "boxCenterX_pct";
                break;
            case BOX_CENTER_Y_PCT:
                key = "boxCenterY_pct";
                break;
            case BOX_HEIGHT_PCT:
                key = "boxHeight_pct";
                break;
            case BOX_WIDTH_PCT:
                key = "boxWidth_pct";
                break;
            case CHECK_MINIMUM_FRAME_RATE:
                key = "checkMinFps";
                break;
            case MINIMUM_FRAME_RATE:
                key = "minimumFps";
                break;
            case DARK_THRESHOLD:
                key = "threshDark";
                break;
            case BRIGHT_THRESHOLD:
                key = "threshBright";
                break;
            case CHECK_FACE_CENTERED:
                key = "checkCentered";
                break;
            case CHECK_FACE_DISTANCE:
                key = "checkDistance";
                break;
            case CHECK_FACE_DIRECTION:
                key = "checkFaceDirection";
                break;
            case CHECK_LIGHTING:
                key = "checkLighting";
                break;
            case CHECK_FACE_MOVEMENT:
                key = "checkMovement";
                break;
            case CHECK_EYEBROW_MOVEMENT:
                key = "checkEyebrowMovement";
                break;
            case CHECK_BACK_LIGHT:
                key = "checkBackLight";
                break;
            case BACK_LIGHT_THRESHOLD:
                key = "backLightThresh";
                break;
            case BACK_LIGHT_SEARCH_FACTOR:
                key = "backLightSearchMult";
                break;
            case BACK_LIGHT_MAX_PIXELS_PCT:
                key = "backLightMaxPixels_pct";
                break;
            case MAX_FACE_ROTATE_LR_DEG:
                key = "maxFaceRotLR_deg";
                break;
            case MAX_FACE_ROTATE_UD_DEG:
                key = "maxFaceRotUD_deg";
                break;
            case MIN_INTER_PUPIL_DIST_PX:
                key = "minInterPupilDist_px";
                break;
            case MAX_FACE_MOVEMENT_MM:
                key = "maxMovement_mm";
                break;
            case FACE_MOVEMENT_WINDOW_MS:
                key = "movementWindow_ms";
                break;
            case MAX_EYEBROW_MOVEMENT_MM:
                key = "maxEyebrowMovement_mm";
                break;
            case CHECK_CAMERA_MOVEMENT:
                key = "checkCameraMovement";
                break;
            case CAMERA_ROTATE_CHUNK_THRESHOLD:
                key = "cameraRot_chunkThresh";
                break;
            case CAMERA_ROTATE_WINDOW_THRESHOLD:
                key = "cameraRot_windowThresh";
                break;
            default:
                key = null;
        }

        return key;
    }

    /**
     * Pushes every recognised runtime parameter into the collector. A failed setter is only logged
     * and the loop continues, so one rejected value does not stop the rest.
     */
    public final void applySettings(){
        for(String s: settings.runtimeParams.keySet()) {
            FaceDetectionConfig.FaceParam param = null;
            try {
                // The result of toEnum is cast to FaceParam; a key it cannot convert, or converts
                // to another type, throws and is skipped.
                param = (FaceDetectionConfig.FaceParam) settings.toEnum(s);
            } catch (Exception e) {
                // keys that do not name a parameter are skipped
            }
            if(null == param)
                continue;
            // Chunk count and chunk duration have their own setters; every other parameter goes
            // through setConstraintsConfig by key.
            if(param == FaceDetectionConfig.FaceParam.TOTAL_NUMBER_CHUNKS) {
                long num = settings.getLong(param);
                boolean sts = collector.setNumberChunks(num);
                if(!sts)
                    AppLogUtil.logWarningTagged(TAG6, "collector set number chunks failed");
                else
                    AppLogUtil.logDebugTagged(TAG6, "collector set " + s + " with value: " + num);
            } else if(param == FaceDetectionConfig.FaceParam.DURATION_PER_CHUNK){
                float num = settings.getFloat(param);
                boolean sts = collector.setChunkDurationSeconds(num);
                if(!sts)
                    AppLogUtil.logWarningTagged(TAG6, "collector set chunk duration failed");
                else
                    AppLogUtil.logDebugTagged(TAG6, "collector set " + s + " with value: " + num);
            } else if(param == FaceDetectionConfig.FaceParam.CHECK_MINIMUM_FRAME_RATE ||
                    param == FaceDetectionConfig.FaceParam.CHECK_FACE_CENTERED ||
                    param == FaceDetectionConfig.FaceParam.CHECK_FACE_DISTANCE ||
                    param == FaceDetectionConfig.FaceParam.CHECK_FACE_DIRECTION ||
                    param == FaceDetectionConfig.FaceParam.CHECK_LIGHTING ||
                    param == FaceDetectionConfig.FaceParam.CHECK_FACE_MOVEMENT ||
                    param == FaceDetectionConfig.FaceParam.CHECK_BACK_LIGHT ||
                    param == FaceDetectionConfig.FaceParam.CHECK_CAMERA_MOVEMENT ||
                    param == FaceDetectionConfig.FaceParam.CHECK_EYEBROW_MOVEMENT) {
                // Check flags are sent as "1" or "0"; for example, CHECK_LIGHTING true is sent as
                // checkLighting with value 1.
                boolean bl = settings.getBoolean(param);
                String val = "";
                if(bl)
                    val = "1";
                else
                    val = "0";
                boolean sts = collector.setConstraintsConfig(settingKey(param), val);
                if(!sts) {
                    AppLogUtil.logWarningTagged(TAG6, "collector set constraints failed: " + param);
                } else {
                    AppLogUtil.logDebugTagged(TAG6, "collector set " + s + " with value: " + bl);
                }
            } else {
                // The remaining parameters are sent as their string value under the key from
                // settingKey.
                String val = settings.getString(param);
                boolean sts = collector.setConstraintsConfig(settingKey(param), val);
                if(!sts)
                    AppLogUtil.logWarningTagged(TAG6, "collector set constraints failed: " + param);
                else
                    AppLogUtil.logDebugTagged(TAG6, "collector set " + s + " with value: " + val);
            }
        }
    }

    /**
     * Sets one startup constraint. chunkDuration_s=30 is tried only when
     * chunkMovementThresh_pct=25 is rejected, and ERROR is returned only when both are rejected.
     */
    private CameraOperation handleStartUpConfiguration(){
        CameraOperation sts = OK;

        AppLogUtil.logDebugTagged(TAG6, "handleStartUpConfiguration");
        boolean result = collector.setConstraintsConfig("chunkMovementThresh_pct", "25");
        if(!result)
            result = collector.setConstraintsConfig("chunkDuration_s", "30");

        if(!result) {
            AppLogUtil.logErrorTagged(TAG6, "DFX collector set startup constraint on error!");
            sts = ERROR;
        }

        return sts;
    }

    /**
     * The frame must be a VideoFrame2. Skipped frames still return OK: collector already Error or
     * Completed, empty image, or no faces. ERROR comes only when frame creation, region definition
     * or channel extraction fails.
     */
    public final CameraOperation processFrame(FrameResult frame){
        // Throws ClassCastException for any other FrameResult type.
        VideoFrame2 dfxFrame = (VideoFrame2) frame;
        // Starts as ERROR and becomes OK only once defineRegions and extractChannels both succeed.
        CameraOperation operation = ERROR;

        // already have results, do not call into the SDK
        if(collectorState == Collector.CollectorState.Error
                || collectorState == Collector.CollectorState.Completed) {
            // Logs only when getStartTime() is a multiple of 30, to thin the log.
            if(frame.getStartTime() % 30 == 0) {
                AppLogUtil.logWarningTagged(TAG6, "Collector state is: " + collectorState + " don't need to process");
            }

            return OK;
        }

        Mat image = frame.getMatrix();
        if (image == null || image.empty()) {
            AppLogUtil.logWarningTagged(TAG6, "frame.getCvImage() == null || frame.getCvImage().empty()");
            return OK;
        }

        // no any face detected, don't need to process.
        if(frame.getFaces().isEmpty() && frame.getFaceMap().isEmpty()){
            if(frame.getStartTime() % 30 == 0)
                AppLogUtil.logWarningTagged(TAG6, "Frame doesn't contain faces, don't need to process.");

            return OK;
        }

        // process frame with the collector
        long start = System.currentTimeMillis();
        // Built fresh for each frame; channel layout, image, timestamp and frame number are filled
        // in before createFrame.
        ai.dordevik.dfx.VideoFrame dfxVideoFrame = new ai.dordevik.dfx.VideoFrame();

        // color format 4: infrared only, 5: BGR with infrared
        if (dfxFrame.format.colorFormat == 4) {
            dfxVideoFrame.channelOrder = ai.dordevik.dfx.VideoFrame.ChannelOrder.Infrared;
            ArrayList<Mat> mats = new ArrayList<Mat>();
            Core.split(dfxFrame.cvImage, mats);
            // Core.split separates the image into single-channel Mats, and the one at index 1 is
            // passed on.
            dfxVideoFrame.image = mats.get(1);
        } else if (dfxFrame.format.colorFormat == 5) {
            dfxVideoFrame.channelOrder = ai.dordevik.dfx.VideoFrame.ChannelOrder.BGR_Infrared;
            dfxVideoFrame.image = dfxFrame.cvImage;
        } else {
            dfxVideoFrame.channelOrder = ai.dordevik.dfx.VideoFrame.ChannelOrder.BGR;
            dfxVideoFrame.image = dfxFrame.cvImage;
        }

        // timestamp is passed as timestamp_ns and lastUpdate as the frame number.
        dfxVideoFrame.timestamp_ns = dfxFrame.timestamp;
        dfxVideoFrame.number = dfxFrame.lastUpdate;

        Frame dfxdcThread = collector.createFrame(dfxVideoFrame);
        if(dfxdcThread == null)
            dfxdcThread = null;
        else {
            if (dfxVideoFrame.channelOrder == ai.dordevik.dfx.VideoFrame.ChannelOrder.BGR_Infrared) {
                // Set only for BGR_Infrared: sequenceIndex divided by 1000000, so 5000000000 gives
                // 5000.
                dfxdcThread.setDeviceAttribute("ir_timestamp", dfxFrame.sequenceIndex / 1000000L);
            }

            // The three source scores are attached as gyro attributes; fewer than three throws
            // IndexOutOfBoundsException.
            List<Float> scores = dfxFrame.getScores();
            dfxdcThread.setDeviceAttribute("gyro:x", scores.get(0));
            dfxdcThread.setDeviceAttribute("gyro:y", scores.get(1));
            dfxdcThread.setDeviceAttribute("gyro:z", scores.get(2));

            // Face sets follow the channel layout: format 4 adds auxFaces only, format 5 adds
            // auxFaces then faces, and all other formats add faces only.
            if (dfxFrame.format.colorFormat == 4) {
                for (Map.Entry<String, Face> e : dfxFrame.auxFaces.entrySet()) {
                    dfxdcThread.addFace(e.getValue());
                }
            } else if (dfxFrame.format.colorFormat == 5) {
                for (Map.Entry<String, Face> e : dfxFrame.auxFaces.entrySet()) {
                    dfxdcThread.addFace(e.getValue());
                }

                for (Map.Entry<String, Face> e : dfxFrame.faces.entrySet()) {
                    dfxdcThread.addFace(e.getValue());
                }
            } else {
                for (Map.Entry<String, Face> e : dfxFrame.faces.entrySet()) {
                    dfxdcThread.addFace(e.getValue());
                }
            }
        }

        if(dfxdcThread == null) {
            AppLogUtil.logErrorTagged(TAG6, "DFX collector can not create frame");
            return operation;
        }
        // Each collector step updates the cached state, so an Error here makes later frames return
        // early at the state check above.
        collectorState = collector.defineRegions(dfxdcThread);
        if(collectorState == Collector.CollectorState.Error){
            AppLogUtil.logErrorTagged(TAG6, "DFX collector defines regions on error!");
        } else {
            // Constraint results go to listeners for every frame that passes region definition,
            // before channel extraction and whatever the status is.
            ConstraintResult constraintResults = collector.checkConstraints(dfxdcThread);
            listeners.onConstraintUpdate(constraintResults.status, constraintResults.constraints);
            lastConstraintResult = constraintResults;
            collectorState = collector.extractChannels(dfxdcThread);
            if(collectorState == Collector.CollectorState.Error){
                AppLogUtil.logErrorTagged(TAG6, "DFX collector extracts channels on error!");
            } else{
                // everything is good
                operation = OK;
            }
        }

        // The SDK frame is attached and reported, and its metrics are posted, even when region
        // definition or channel extraction failed; only a null createFrame result returns before
        // this point.
        dfxFrame.frame = dfxdcThread;
        listeners.onDeviceFrame(dfxdcThread, collector);
        // getQualityMetrics receives the frame count and 0f; the metrics and the star rating go to
        // handler inside a DialogRunnable.
        ArrayList<Float> measurements = dfxdcThread.getQualityMetrics(frame.getFrameCount(), 0f);
        int rating = dfxdcThread.getStarRating().rating;
        handler.post(new DialogRunnable(this, measurements, rating));
        long end = System.currentTimeMillis();

        // A payload is read only after a fully successful frame, when the collector reports
        // ChunkReady or Completed and this frame's constraints were Good. For example, ChunkReady
        // with any status other than Good delivers nothing.
        if(operation == OK) {
            // If collector returned payload, get it
            if ((collectorState == Collector.CollectorState.ChunkReady || collectorState == Collector.CollectorState.Completed)
                    && lastConstraintResult != null
                    && lastConstraintResult.status == ConstraintResult.ConstraintStatus.Good) {
                // A null chunk is only logged, and listeners receive nothing for it.
                ChunkData data = collector.getChunkData();
                if(data == null){
                    AppLogUtil.logWarningTagged(TAG6, "DFX collector get chunk data returns null!");
                } else{
                    ChunkPayload payload = data.getChunkPayload();
                    listeners.onPayload(payload, collector);
                }
                long ended = System.currentTimeMillis();
                // Timed from after the metrics post, so the figure covers only chunk retrieval and
                // delivery.
                AppLogUtil.logDebugTagged(TAG6, "DFX get chunk data time: " + (ended - end));
            }
        }

        if(frame.getStartTime() % 30 == 0) {
            long now = System.currentTimeMillis();
            AppLogUtil.logDebugTagged(TAG6, "Total DFX pipe process time: " + (now - start));
        }

        return operation;
    }

    /**
     * Returns the same config object that applySettings reads.
     */
    public AbstractConfig getSettings(){
        return settings;
    }
}
