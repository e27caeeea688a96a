/*
 * Connects the Java-WebSocket client's callbacks to DeepFxClient through the SocketHandler that
 * owns the socket. Each callback locks that handler, the same lock the client's constructor takes
 * to register itself. It then casts the handler's errorListener to DeepFxClient to set connected,
 * pass replies and closes to the client's listener, or report errors.
 */
package dfx.client;

import app.helpers.AppLogUtil;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Map;

import org.java_websocket.drafts.Draft;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class DfxWebSocket extends WebSocketClient {

    public final SocketHandler owner;

    public DfxWebSocket(SocketHandler socketHandler, URI serverUri, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, draft, headers, connectTimeout);
        owner = socketHandler;
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        // Callbacks run on the library's own socket thread, not on the thread that called connect.
        synchronized (owner) {
            if (owner.errorListener != null) {
                ((DeepFxClient) owner.errorListener).connected = true;
            }
        }
    }

    /**
     * The service answers in binary frames only; text frames are logged and dropped.
     */
    @Override
    public void onMessage(String message) {
        AppLogUtil.logDebugTagged("DfxWebSocket", "Text message ignored: " + message);
    }

    /**
     * Hands each binary reply to the client's listener, the measurement's analyzer.
     */
    @Override
    public void onMessage(ByteBuffer bytes) {
        synchronized (owner) {
            if (owner.errorListener != null) {
                DeepFxClient client = (DeepFxClient) owner.errorListener;
                if (client.listener != null) {
                    client.listener.onResponse(bytes);
                }
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        synchronized (owner) {
            if (owner.errorListener != null) {
                DeepFxClient client = (DeepFxClient) owner.errorListener;
                // connected is cleared before onDisconnect, so the listener already sees the
                // socket as down.
                client.connected = false;
                if (client.listener != null) {
                    client.listener.onDisconnect(code, reason, remote);
                }
            }
        }
    }

    @Override
    public void onError(Exception ex) {
        synchronized (owner) {
            // Errors go through onSocketError, which also clears connected and reports a general
            // error status.
            if (owner.errorListener != null) {
                ((DeepFxClient) owner.errorListener).onSocketError(ex);
            }
        }
    }
}
