/*
 * Holds the current websocket and its error listener, and sends binary frames, turning send
 * failures into socket errors on the owning client.
 */
package dfx.client;

import org.java_websocket.exceptions.WebsocketNotConnectedException;

import app.helpers.AppLogUtil;

import org.java_websocket.client.WebSocketClient;

public class SocketHandler {

    public WebSocketClient socket;

    public SocketErrorListener errorListener;

    public void send(byte[] message) {
        try {
            // A null socket (connect not yet called) or a disconnected one is reported through
            // onSocketError instead of thrown.
            socket.send(message);
        } catch (WebsocketNotConnectedException u) {
            if (errorListener != null) {
                ((DeepFxClient) errorListener).onSocketError(u);

            }
        } catch (NullPointerException n) {
            AppLogUtil.logErrorThrowable(n);
            if (errorListener != null) {
                ((DeepFxClient) errorListener).onSocketError(n);

            }
        }
    }

    /**
     * Declares no methods, so callers cast to DeepFxClient to reach onSocketError.
     */
    public interface SocketErrorListener {

    }
}
