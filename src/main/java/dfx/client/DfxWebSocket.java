package dfx.client;

import java.net.URI;
import java.util.Map;

import org.java_websocket.drafts.Draft;

import org.java_websocket.client.WebSocketClient;

public class DfxWebSocket extends WebSocketClient {

    public final SocketHandler owner;

    public DfxWebSocket(SocketHandler socketHandler, URI serverUri, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, draft, headers, connectTimeout);
        owner = socketHandler;
    }

    @Override
    public void onError(Exception ex) {
        // This is the same lock DeepFxClient holds while setting errorListener, so the listener is
        // read only after it has been set.
        synchronized (owner) {
            if (owner.errorListener != null) {
                ((DeepFxClient) owner.errorListener).onSocketError(ex);
            }
        }
    }
}
