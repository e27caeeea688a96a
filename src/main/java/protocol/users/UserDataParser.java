/*
 * Packet parser that creates its packets through a UserDataFactory.
 */
package protocol.users;

import app.packet.PacketParser;

public class UserDataParser extends PacketParser {
    public UserDataParser() {
        super(new UserDataFactory());
    }
}
