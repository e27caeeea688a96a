/*
 * Decodes a user-data payload: when byte 2 is 1, byte 3 holds a user count and two flags, and one
 * User entry is added per user.
 */
package protocol.users;

import app.core.ResultCodes;
import app.device.EnumNames;
import app.packet.BasePacket;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class UserDataPacket extends BasePacket {
    public boolean isPairingMode;
    public boolean isTimeNotSet;
    public int numberOfUser;
    public final List<User> users = new LinkedList<>();

    public UserDataPacket(int i2, int i3, byte[] data, int i4) {
        super(i2, i3, data, i4);
        // Any other value in byte 2 leaves the count at 0 and the list empty, but data must still
        // be at least three bytes long.
        if (data[2] == 1) {
            // The two low bits give 0 to 3, so there are one to four users; for example 0x0D gives
            // 1+1=2 users, time not set true and pairing mode true.
            this.numberOfUser = (data[3] & 3) + 1;
            byte b = data[3];
            this.isTimeNotSet = (b & 4) > 0;
            this.isPairingMode = (b & 8) > 0;
            int i5 = 0;
            int i6 = 4;
            // Each user takes three bytes from offset 4, a short and then one byte, so n users
            // need data to reach index 3+3n.
            while (this.numberOfUser > i5) {
                User user = new User();
                ResultCodes.readShort(data, i6, true);
                int i7 = i6 + 2;
                byte b2 = data[i7];
                i6 = i7 + 1;
                this.users.add(user);
                i5++;
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = EnumNames.newBuilder("EachUserData{users=");
        builder.append(this.users);
        builder.append(", numberOfUser=");
        builder.append(this.numberOfUser);
        builder.append(", isTimeNotSet=");
        builder.append(this.isTimeNotSet);
        builder.append(", isPairingMode=");
        builder.append(this.isPairingMode);
        builder.append('}');
        return builder.toString();
    }

    public static class User implements Serializable {
    }
}
