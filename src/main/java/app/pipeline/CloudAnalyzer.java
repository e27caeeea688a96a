/*
 * Streams camera chunk payloads to a remote measurement server through a DeepFxClient and passes
 * the replies back to a BasePipeline listener. onPayload hands each payload to a Handler on the
 * AnalyzerManager's worker looper. There handleMessage queues it in pendingChunks and sends the
 * queue only once measurementId is known. onResponse splits each server frame into a 10-byte
 * request id, a 3-byte status and a body: a create reply stores measurementId and subscribes, the
 * subscribe reply starts sending queued chunks, data replies detect the last chunk and result
 * frames are decoded by the Collector. Every result or error is posted to the listener's own
 * handler, so listener code runs on the pipeline's thread.
 */
package app.pipeline;

import ai.dordevik.dfx.ChunkPayload;
import ai.dordevik.dfx.Collector;
import ai.dordevik.dfx.Measurements;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;

import dfx.client.DeepFxClient;
import app.helpers.AppLogUtil;
import operation.CameraOperation;
import f.vision.Resource;
import f.vision.ResultListener;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import measurement.StatusHandler;

/**
 * Implements Handler.Callback so that queueing and sending of chunks happen only on the worker
 * looper, while server callbacks just post to it.
 */
public class CloudAnalyzer implements ResultListener, DeepFxClient.ErrorHandler, StatusHandler, Handler.Callback {

    /**
     * Bound to the worker looper of the AnalyzerManager given as source; handleMessage runs on
     * that thread.
     */
    public final Handler handler;

    public static final String TAG = CloudAnalyzer.class.getSimpleName();

    /**
     * Payloads waiting to be sent; chunks collect here until measurementId is set, and the list is
     * cleared after each send pass.
     */
    public final List<ChunkPayload> pendingChunks;

    /** DFX session. */
    public final DeepFxClient session;

    /**
     * Must be a BasePipeline at run time, since every notification casts it to reach its handler;
     * when null, results and statuses are dropped.
     */
    public PipeListener listener;

    /**
     * Set on the latest accepted payload; result frames are decoded only when it is not null.
     */
    public Collector collector;

    /**
     * Starts true; volatile so that a change made on one thread is seen by server callbacks and
     * onPayload on other threads.
     */
    public volatile boolean stopped;

    /**
     * Chunk count read from the collector on each payload; the last chunk has index totalChunks -
     * 1.
     */
    public long totalChunks;

    /**
     * Null until the create reply arrives; while null, incoming payloads are only queued.
     */
    public String measurementId;

    /**
     * Holds whether the last payload of the latest send pass was the final chunk; when false
     * another pass is queued.
     */
    public boolean finished;

    /**
     * The cast to AnalyzerManager throws if the source is any other Resource.
     */
    public CloudAnalyzer(final Resource source, final DeepFxClient aSession, final PipeListener aListener) {
        this.session = aSession;
        this.listener = aListener;
        this.handler = new Handler(((AnalyzerManager) source).getWorkerHandler().getLooper(), this);
        this.pendingChunks = new ArrayList<>();
        this.stopped = true;
    }

    /**
     * Status changes reach the listener as a ResultRunnable on its handler, never as a direct call
     * from the server thread.
     */
    public final void notifyStatus(CameraOperation status) {
        if (listener != null) {
            ((BasePipeline) listener).handler.post(new ResultRunnable((BasePipeline) listener, status, 0));
        }
    }

    /**
     * A disconnect is reported only while running; while stopped it is just logged.
     */
    public void onDisconnect(int closeCode, String reason, boolean remote) {
        AppLogUtil.logErrorTagged(TAG, "onDfxDisconnect: code: " + closeCode + " reason: " + reason);
        if (!stopped){
            notifyStatus(CameraOperation.DFX_DISCONNECTED_ERROR);
        }

    }

    /**
     * A frame arriving while stopped is reported as ERROR and its bytes are not read.
     */
    public void onResponse(ByteBuffer message) {
        if(stopped) {
            AppLogUtil.logErrorTagged(TAG, "CloudAnalyzer has stopped");
            notifyStatus(CameraOperation.ERROR);
            return;
        }

        AppLogUtil.logDebugTagged(TAG,"Received message from DFX server, size: " + message.remaining());
        byte[] reqBuff = new byte[10];
        // The first 10 bytes hold the request id as decimal text; with "0000000504" parseInt gives
        // 504. Non-digit bytes make parseInt throw NumberFormatException.
        message.get(reqBuff, 0, 10);
        String reqIdRet = new String(reqBuff);
        int reqId = Integer.parseInt(reqIdRet);

        byte[] respBuff = new byte[3];
        // The next 3 bytes hold the status code as text, for example "200"; whatever is left in
        // the buffer is the body.
        message.get(respBuff, 0, 3);
        String httpRespRet = new String(respBuff);
        int httpRespCode = Integer.parseInt(httpRespRet);

        AppLogUtil.logDebugTagged(TAG,"    Req Id: " + reqId + " httpStatusCode=" + httpRespCode);
        String httpResponseMsg;

        // This switch and the next build only the log text; control flow below depends on the
        // numeric code alone.
        switch (httpRespCode) {
            case 200: {
                httpResponseMsg = "OK";
                break;
            }
            case 201: {
                httpResponseMsg = "Created";
                break;
            }
            case 204: {
                httpResponseMsg = "No Content";
                break;
            }
            case 400: {
                httpResponseMsg = "Bad Request";
                break;
            }
            case 401: {
                httpResponseMsg = "Unauthorized";
                break;
            }
            case 403: {
                httpResponseMsg = "Forbidden";
                break;
            }
            case 404: {
                httpResponseMsg = "Not Found";
                break;
            }
            case 405: {
                httpResponseMsg = "Method Not Allowed";
                break;
            }
            default: {
                httpResponseMsg = "Unknown";
            }
        }
        httpResponseMsg += " (";
        switch (httpRespCode) {
            case 200: {
                httpResponseMsg += "The request was successful";
                break;
            }
            case 201: {
                httpResponseMsg += "The request was successful and a resource was created";
                break;
            }
            case 204: {
                httpResponseMsg += "The request was successful but there is no representation to return (i.e. the response is empty)";
                break;
            }
            case 400: {
                httpResponseMsg += "The request could not be understood or was missing required parameters";
                break;
            }
            case 401: {
                httpResponseMsg += "Authentication failed or user doesn't have permissions for requested operation";
                break;
            }
            case 403: {
                httpResponseMsg += "Access denied";
                break;
            }
            case 404: {
                httpResponseMsg += "Resource was not found";
                break;
            }
            case 405: {
                httpResponseMsg += "Requested method is not supported for resource";
                break;
            }
            default: {
                httpResponseMsg += "Unknown";
            }
        }
        httpResponseMsg += ")";
        AppLogUtil.logDebugTagged(TAG,"    Http response: " + httpResponseMsg);

        // 401 is tested first and always reported as LICENSE_EXPIRED, with the body logged if
        // there is one.
        if (httpRespCode == 401){
            if (message.remaining() > 0) {
                int contentSize = message.remaining();
                byte[] content = new byte[contentSize];
                message.get(content, 0, contentSize);
                String msg = new String(content);
                AppLogUtil.logErrorTagged(TAG, "httpStatusCode=" + httpRespCode + " content=" + msg);
            }
            notifyStatus(CameraOperation.LICENSE_EXPIRED);
        }else if(httpRespCode != 200 && httpRespCode != 201){
            if (message.remaining() > 0) {
                int contentSize = message.remaining();
                byte[] content = new byte[contentSize];
                message.get(content, 0, contentSize);
                String msg = new String(content);

                AppLogUtil.logErrorTagged(TAG,"DeepFx server returns error: " + httpRespCode + " content = " + msg);

            }else{
                AppLogUtil.logErrorTagged(TAG,"DeepFx server returns error: " + httpRespCode);
            }

            if (httpRespCode == 400){
                notifyStatus(CameraOperation.DFX_VALIDATION_ERROR);
            } else{
                notifyStatus(CameraOperation.DFX_GENERAL_ERROR);
            }
        }else if (reqId == 504) {
            AppLogUtil.logDebugTagged(TAG,"    Got CreateMeasurement response from DFX server");
            int contentSize = message.remaining();
            byte[] content = new byte[contentSize];
            message.get(content, 0, contentSize);
            try {
                Measurements.CreateResponse resp = Measurements.CreateResponse.parseFrom(content);
                measurementId = resp.getID();
                AppLogUtil.logDebugTagged(TAG,"    subscribing results with measurementId " + measurementId);
                final DeepFxClient client = session;
                final String id = measurementId;
                client.socketHandler.send(client.new SubscribeRequest(id).payload);
            } catch (InvalidProtocolBufferException e) {
                Log.e("anu_", TAG, e);
                AppLogUtil.logErrorTagged(TAG, "    InvalidProtocolBufferException in CreateMeasurement response: " + e.getMessage());
            }
        }else if(reqId == 510){
            AppLogUtil.logDebugTagged(TAG,"    Got SubscribeMeasurementsResults response from DFX server");
            int contentSize = message.remaining();
            byte[] content = new byte[contentSize];
            message.get(content, 0, contentSize);
            String msg = new String(content);
            AppLogUtil.logDebugTagged(TAG,"    SubscribeMeasurement response: " + msg);
            // Start uploading payloads, if any
            if(!pendingChunks.isEmpty()) {
                handler.sendEmptyMessage(0);
            }
        }else if(reqId == 506){
            AppLogUtil.logDebugTagged(TAG,"    Got Measurement Data response from DFX server");
            int contentSize = message.remaining();
            byte[] content = new byte[contentSize];
            message.get(content, 0, contentSize);
            try {
                Measurements.DataResponse resp = Measurements.DataResponse.parseFrom(content);

                AppLogUtil.logDebugTagged(TAG, "Measurement data: " + resp.getID() + " chunk order: " + resp.getChunkOrder());

                // With totalChunks 6, chunk order 5 or more means the last chunk was taken, and
                // MeasurementDataReadyTask is posted to the pipeline.
                if (resp.getChunkOrder() >= totalChunks - 1) {
                    if(listener != null){
                        ((BasePipeline)listener).handler.post(new MeasurementDataReadyTask((BasePipeline)listener, 0));
                    }
                }
            }catch (InvalidProtocolBufferException ep){
                Log.d("anu_" + TAG, "Measurement data on error: ", ep);
            }

        }else if(reqId == 900) {
            AppLogUtil.logDebugTagged(TAG,"    Got onChunkResults response from DFX server");

            // Without a collector the result body is left unread and nothing is dispatched.
            if (collector != null) {
                int contentSize = message.remaining();
                byte[] content = new byte[contentSize];
                message.get(content, 0, contentSize);

                // The decoded result is passed on only as the text of its "!json" property.
                String jsonString = collector.decodeMeasurementResult(content).getMeasurementProperty("!json");

                if (listener != null) {
                    MeasurementResult measurementResult = new MeasurementResult(jsonString, (int) totalChunks);
                    MeasurementData data = new MeasurementData(jsonString, (int) totalChunks);
                    AppLogUtil.logDebugTagged(TAG, AppLogUtil.newStringBuilder("JSON result index:").append(measurementResult.measurementDataId)
                    .append(" json:").append(jsonString).toString());
                    if (measurementResult.measurementDataId == totalChunks -1){
                        AppLogUtil.logErrorTagged("TIME-PERF", AppLogUtil.newStringBuilder("Last result received at: ").append(System.currentTimeMillis()).toString());
                    }

                    ((BasePipeline)listener).handler.post(new DispatchRunnable((BasePipeline)listener, measurementResult, 1));
                    ((BasePipeline)listener).handler.post(new AnswerRunnable((BasePipeline)listener,data));
                }
            }
        }
    }

    @Override
    public void onPayload(final ai.dordevik.dfx.ChunkPayload payload, ai.dordevik.dfx.Collector collector) {
        // The count compared here is the one stored by the previous payload, since totalChunks is
        // updated just below.
        if (payload.chunkNumber == totalChunks -1){
            AppLogUtil.logErrorTagged("TIME-PERF", AppLogUtil.newStringBuilder("Last payload received at: ").append(System.currentTimeMillis()).toString());
        }
        totalChunks = collector.getNumberChunks();
        AppLogUtil.logDebugTagged(TAG, AppLogUtil.newStringBuilder("Chunk payload received: ").append(payload.toString())
        .append(" chunk duration: ").append(payload.duration_s)
        .append(" number of chunks: ").append(payload.numberChunks)
        .append("-").append(totalChunks).toString());

        // totalChunks is still refreshed while stopped, but the payload is dropped and the
        // collector kept as before.
        if (this.stopped) return;
        this.collector = collector;
        // Hands the payload to the worker thread as message 1 instead of touching pendingChunks
        // from this thread.
        handler.obtainMessage(1, payload).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // Chunk type comes from position: with numberChunks 4, chunk 0 sends type 1,
                // chunks 1 and 2 send type 3 and chunk 3 sends type 5. A lone chunk (numberChunks
                // 1) is sent as type 5, since the last-chunk test comes first.
                for (ChunkPayload payload : this.pendingChunks) {
                    AppLogUtil.logDebugTagged(TAG, AppLogUtil.newStringBuilder("Sending payload: ").append(payload.chunkNumber).toString());
                    final long chunkNumber = payload.chunkNumber;

                    final int type;
                    if (chunkNumber == (payload.numberChunks - 1)) {
                        // Last chunk
                        type = 5;
                    } else if (chunkNumber == 0) {
                        // First chunk
                        type = 1;
                    } else {
                        // Rest of chunks, unknown number
                        type = 3;
                    }

                    final DeepFxClient client = this.session;
                    final String id = this.measurementId;
                    final String chunkType = DeepFxClient.chunkAction(type);
                    client.socketHandler.send(client.new DataRequest(
                            id,
                            (int) chunkNumber,
                            payload.startTime_s,
                            payload.endTime_s,
                            payload.duration_s,
                            payload.metadata,
                            payload.payload,
                            chunkType).payload);

                    if (type == 5) {
                        // Remember that the last payload was sent
                        AppLogUtil.logErrorTagged("TIME-PERF", AppLogUtil.newStringBuilder("Last payload sent at: ").append(System.currentTimeMillis()).toString());
                        this.finished = true;
                    } else {
                        this.finished = false;
                    }
                }
                // After the final chunk has gone, finished stays true and no further send pass is
                // queued.
                this.pendingChunks.clear();
                if (!this.finished) {
                    handler.sendEmptyMessage(0);
                }
                break;
            }

            case 1: {
                final ai.dordevik.dfx.ChunkPayload payload = (ChunkPayload) msg.obj;
                AppLogUtil.logDebugTagged(TAG,AppLogUtil.newStringBuilder("Adding payload: ").append(payload.chunkNumber).toString());
                this.pendingChunks.add(payload);

                // Waiting for the id, the send will be done in the other message
                if(this.measurementId == null) {
                    break;
                }

                handler.sendEmptyMessage(0);
                break;
            }

            default:
                // Returning false for other message codes lets the Handler run its own handling of
                // them.
                return false;
        }
        return true;
    }
}
