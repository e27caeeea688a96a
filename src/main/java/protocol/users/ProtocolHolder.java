/*
 * Singleton whose construction registers a UserDataParser under key 526 in the shared
 * PacketRegistry.
 */
package protocol.users;

import app.packet.PacketRegistry;

public class ProtocolHolder {
    public static final ProtocolHolder INSTANCE = new ProtocolHolder();
    public final PacketRegistry registry = PacketRegistry.INSTANCE;

    public ProtocolHolder() {
        registry.register(526, new UserDataParser());
    }
}
