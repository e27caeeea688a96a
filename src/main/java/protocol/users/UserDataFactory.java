/*
 * Builds a UserDataPacket from raw bytes, and returns null when no data array is given.
 */
package protocol.users;

import app.packet.BasePacket;
import app.packet.PacketFactory;

public class UserDataFactory implements PacketFactory {
    @Override
    public BasePacket create(int i2, int i3, byte[] data, int i4) {
        if (data == null) {
            return null;
        }
        return new UserDataPacket(i2, i3, data, i4);
    }
}
