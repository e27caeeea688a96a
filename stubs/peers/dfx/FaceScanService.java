package peers.dfx;

import ai.dordevik.dfx.Measurements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.protobuf.InvalidProtocolBufferException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Stand-in for the face-scan service on localhost: its licence REST server and its measurement
 * WebSocket.
 * <p>
 * Licence server: every POST (/organizations/licenses, /studies/sdkconfig/hash, ...) is refused with
 * 401 and the body {"Code":"LICENSE_INVALID"}: no key is accepted, so no device token is
 * issued during a run.
 * <p>
 * WebSocket, in the framing of dfx.client.DeepFxClient and app.pipeline.CloudAnalyzer: a request is
 * the 4-digit kind (TableInfoHelper.header), the 10-digit request id (504 create, 510 subscribe, 506
 * chunk data) and the protobuf body; a reply is the 10-digit request id, a 3-digit status and the
 * body. A measurement is only created for a socket that opened with "Authorization: Bearer
 * <token>" of a token this service issued (before the run: the licence server issues none now);
 * any other create is answered 401. For an accepted measurement each chunk is acknowledged (506,
 * DataResponse) and its result is pushed under request id 900: the UTF-8 JSON {MeasurementDataID
 * "id:chunk", MeasurementID, Multiplier, Signals {HR_BPM, SNR}}, computed from the chunk's samples
 * (the collector's little-endian float32 mean green levels, metadata "fps=N").
 * <p>
 * From a test: {@code service = new FaceScanService(); service.start();} (or
 * {@code new FaceScanService(token)} for a run behind a licence registered before) then point
 * AppUtils.apiUrl at {@link #apiUrl()} and AppUtils.socketUrl at {@link #socketUrl()}.
 */
public class FaceScanService extends WebSocketServer {

    /** Signal values are sent as integers of value × MULTIPLIER. */
    public static final int MULTIPLIER = 1000;

    final HttpServer licenceServer;
    /**
     * Tokens issued by the licence server: only those of licences registered before this run (the
     * app still holds them); it refuses every key now, so no new one is added.
     */
    final Set<String> issuedTokens = new HashSet<>();

    /** heldTokens: the tokens this service issued before the run, which apps may still hold. */
    public FaceScanService(String... heldTokens) throws IOException {
        super(new InetSocketAddress("127.0.0.1", 0));
        issuedTokens.addAll(Arrays.asList(heldTokens));
        setReuseAddr(true);
        licenceServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        licenceServer.createContext("/", exchange -> {
            byte[] body = "{\"Code\":\"LICENSE_INVALID\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Override
    public void start() {
        licenceServer.start();
        super.start();
    }

    @Override
    public void stop() throws InterruptedException {
        licenceServer.stop(0);
        super.stop();
    }

    public String apiUrl() {
        return "http://127.0.0.1:" + licenceServer.getAddress().getPort();
    }

    /** Valid once onStart has run (the WebSocket port is chosen when the server binds). */
    public String socketUrl() {
        return "ws://127.0.0.1:" + getPort();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String authorization = handshake.getFieldValue("Authorization");
        conn.setAttachment(authorization.startsWith("Bearer ") ? authorization.substring(7) : "");
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        reply(conn, 0, 400, "Text frames are not understood".getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] frame = new byte[message.remaining()];
        message.get(frame);
        if (frame.length < 14) {
            reply(conn, 0, 400, new byte[0]);
            return;
        }
        int requestId = Integer.parseInt(new String(frame, 4, 10, StandardCharsets.US_ASCII));
        byte[] body = Arrays.copyOfRange(frame, 14, frame.length);
        try {
            switch (requestId) {
                case 504:
                    if (!issuedTokens.contains((String) conn.getAttachment())) {
                        reply(conn, 504, 401, "{\"Code\":\"LICENSE_EXPIRED\"}".getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    Measurements.CreateRequest.parseFrom(body);
                    reply(conn, 504, 201, Measurements.CreateResponse.newBuilder()
                            .setID(UUID.randomUUID().toString()).build().toByteArray());
                    return;
                case 510:
                    Measurements.SubscribeResultsRequest.parseFrom(body);
                    reply(conn, 510, 200, new byte[0]);
                    return;
                case 506:
                    Measurements.DataRequest data = Measurements.DataRequest.parseFrom(body);
                    String id = data.getParams().getID();
                    reply(conn, 506, 200, Measurements.DataResponse.newBuilder()
                            .setID(id).setChunkOrder(data.getChunkOrder()).build().toByteArray());
                    reply(conn, 900, 200, result(id, data).getBytes(StandardCharsets.UTF_8));
                    return;
                default:
                    reply(conn, requestId, 404, new byte[0]);
            }
        } catch (InvalidProtocolBufferException e) {
            reply(conn, requestId, 400, e.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The chunk's result. Heart rate: the green level's crossings of its mean, two per beat, over
     * the chunk's length in minutes. SNR: the variance of the level around its mean, in dB over 1.
     */
    static String result(String measurementId, Measurements.DataRequest data) {
        ByteBuffer samples = ByteBuffer.wrap(data.getPayload().toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        float[] values = new float[samples.remaining() / 4];
        for (int i = 0; i < values.length; i++) values[i] = samples.getFloat();
        String meta = data.getMeta().toString(StandardCharsets.US_ASCII);
        float fps = Float.parseFloat(meta.substring(meta.indexOf('=') + 1));

        double mean = 0;
        for (float v : values) mean += v;
        mean /= Math.max(1, values.length);
        int crossings = 0;
        double variance = 0;
        for (int i = 0; i < values.length; i++) {
            variance += (values[i] - mean) * (values[i] - mean);
            if (i > 0 && (values[i - 1] - mean) * (values[i] - mean) < 0) crossings++;
        }
        variance /= Math.max(1, values.length);
        double minutes = values.length / fps / 60.0;
        double heartRate = minutes > 0 ? crossings / 2.0 / minutes : 0;
        double snr = 10 * Math.log10(1 + variance);

        JsonObject signals = new JsonObject();
        signals.add("HR_BPM", signal(heartRate));
        signals.add("SNR", signal(snr));
        JsonObject json = new JsonObject();
        json.addProperty("MeasurementDataID", String.format(Locale.ROOT, "%s:%d", measurementId, data.getChunkOrder()));
        json.addProperty("MeasurementID", measurementId);
        json.addProperty("Multiplier", MULTIPLIER);
        json.add("Signals", signals);
        return json.toString();
    }

    static JsonArray signal(double value) {
        JsonArray points = new JsonArray();
        points.add(Math.round(value * MULTIPLIER));
        JsonObject entry = new JsonObject();
        entry.add("Data", points);
        JsonArray entries = new JsonArray();
        entries.add(entry);
        return entries;
    }

    static void reply(WebSocket conn, int requestId, int status, byte[] body) {
        byte[] head = String.format(Locale.ROOT, "%010d%03d", requestId, status).getBytes(StandardCharsets.US_ASCII);
        byte[] frame = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, frame, head.length, body.length);
        conn.send(frame);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    @Override
    public void onStart() {
    }
}
