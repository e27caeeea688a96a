/*
 * Owns the single websocket to the measurement service and builds the binary requests sent over
 * it. The constructor creates the SocketHandler and registers this client as its errorListener.
 * connect then opens a DfxWebSocket on that handler, and the socket's callbacks come back through
 * it to update connected and pass replies and closes to listener. Each request class puts a
 * header, a ten-digit request number and a protobuf message into its payload. When a socket error
 * is reported, listener is cast to StatusHandler.
 */
package dfx.client;

import ai.dordevik.dfx.Measurements;

import app.common.util.TableInfoHelper;

import app.helpers.AppLogUtil;

import bytes.ByteJoiner;

import operation.CameraOperation;

import com.google.protobuf.ByteString;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import measurement.StatusHandler;

import org.java_websocket.drafts.Draft_6455;

public class DeepFxClient implements SocketHandler.SocketErrorListener {

    public static DeepFxClient instance;

    public String token;
    public ErrorHandler listener;
    public SocketHandler socketHandler;
    public boolean connected;


    /**
     * DfxWebSocket and SocketHandler reach connected, listener and onSocketError by casting
     * errorListener to DeepFxClient, so this registration is what links the socket back to the
     * client.
     */
    public DeepFxClient() {
        socketHandler = new SocketHandler();
        synchronized (socketHandler) {
            socketHandler.errorListener = this;
        }
    }

    public static DeepFxClient getInstance() {
        if (instance == null) {
            instance = new DeepFxClient();
        }
        return instance;
    }

    /**
     * Called from DfxWebSocket.onError and from failed sends. It clears connected and reports
     * DFX_GENERAL_ERROR, so a non-null listener must implement StatusHandler or the cast throws.
     */
    public void onSocketError(Exception exception) {
        AppLogUtil.logErrorTagged("DeepFXClient", "Web Socket Error! " + exception.getMessage());
        connected = false;
        synchronized (this) {
            if (listener != null) {
                ((StatusHandler) listener).notifyStatus(CameraOperation.DFX_GENERAL_ERROR);
            }
        }
    }

    /**
     * Opens the measurement socket to socketUrl, sending the device token as a bearer value when
     * there is one. connected is set once the socket opens.
     */
    public void connect(String socketUrl) {
        Map<String, String> headers = new HashMap<>();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        // The connect timeout is 10000 ms, and the new socket replaces any earlier one in the
        // handler. connect() returns before the handshake finishes, so connected stays false until
        // onOpen runs.
        DfxWebSocket socket = new DfxWebSocket(socketHandler, URI.create(socketUrl), new Draft_6455(), headers, 10000);
        socketHandler.socket = socket;
        socket.connect();
    }

    /**
     * The Action of a chunk's DataRequest by its place in the measurement: 1 first, 3 middle, 5 last
     * (chosen here; the service stand-in reads the chunk order, not the action).
     */
    public static String chunkAction(int type) {
        // Any other value, such as 0, 2 or 3, gives CHUNK::PROCESS.
        switch (type) {
            case 1:
                return "FIRST::PROCESS";
            case 5:
                return "LAST::PROCESS";
            default:
                return "CHUNK::PROCESS";
        }
    }

    /**
     * These are inner classes, so each needs an enclosing client, as in client.new
     * CreateRequest(...).
     */
    public class CreateRequest extends SocketMessage {

        public CreateRequest(String studyID, String userProfileId, int resolution, String partnerID) {

            Measurements.CreateRequest message = Measurements.CreateRequest.newBuilder()
                    .setStudyID(studyID)
                    .setResolution(resolution)
                    .setUserProfileID(userProfileId)
                    .setPartnerID(partnerID)
                    .build();
            // The payload is header(10), then 504 padded to the ten characters "0000000504" in
            // UTF-8, then the serialized message. The subscribe and data requests use the same
            // layout with their own header and number.
            payload = ByteJoiner.concat(ByteJoiner.concat(TableInfoHelper.header(10)
                    , String.format(Locale.getDefault(), "%010d", 504).getBytes(Charset.forName("UTF-8"))), message.toByteArray());

        }
    }

    public class SubscribeRequest extends SocketMessage {

        public SubscribeRequest(String ID) {

            Measurements.SubscribeResultsRequest.ParamValues paramsValues = Measurements.SubscribeResultsRequest.ParamValues.newBuilder()
                    .setID(ID)
                    .build();

            Measurements.SubscribeResultsRequest message = Measurements.SubscribeResultsRequest.newBuilder()
                    .setRequestID(String.format(Locale.getDefault(), "%010d", 900))
                    .setParams(paramsValues)
                    .build();

            payload = ByteJoiner.concat(ByteJoiner.concat(TableInfoHelper.header(11)
                    , String.format(Locale.getDefault(), "%010d", 510).getBytes(Charset.forName("UTF-8"))), message.toByteArray());
        }
    }

    public class DataRequest extends SocketMessage {

        public DataRequest(String ID, int chunkOrder, long startTime, long endTime, float duration, byte[] sessionMetaData, byte[] payloadData, String action) {

            Measurements.DataRequest.ParamValues paramsValues = Measurements.DataRequest.ParamValues.newBuilder()
                    .setID(ID)
                    .build();

            // copyFrom is static, so the empty ByteString is only the call target. Each array is
            // copied whole, and a null sessionMetaData or payloadData throws NullPointerException
            // at .length.
            ByteString byteString = ByteString.EMPTY;
            Measurements.DataRequest message = Measurements.DataRequest.newBuilder()
                    .setParams(paramsValues)
                    .setChunkOrder(chunkOrder)
                    .setStartTime(startTime)
                    .setEndTime(endTime)
                    .setDuration(duration)
                    .setMeta(byteString.copyFrom(sessionMetaData, 0, sessionMetaData.length))
                    .setPayload(byteString.copyFrom(payloadData, 0, payloadData.length))
                    .setAction(action)
                    .build();

            payload = ByteJoiner.concat(ByteJoiner.concat(TableInfoHelper.header(12)
                    , String.format(Locale.getDefault(), "%010d", 506).getBytes(Charset.forName("UTF-8"))), message.toByteArray());
        }

    }

    /**
     * Each subclass constructor sets payload to the complete bytes of its frame.
     */
    public abstract class SocketMessage {
        public byte[] payload;

    }

    /**
     * Receives what the socket delivers: the service's binary replies and the close of the socket.
     */
    public interface ErrorHandler {
        void onResponse(ByteBuffer message);

        void onDisconnect(int closeCode, String reason, boolean remote);
    }
}
