/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

import java.util.UUID;

/** A service, characteristic or descriptor UUID, from its text form; a 16-bit id ("180F") is that id in the Bluetooth base UUID. */
public final class BleUuid {

    public final UUID uuid;

    public BleUuid(String uuid) {
        this.uuid = UUID.fromString(uuid.length() == 4 ? "0000" + uuid + "-0000-1000-8000-00805f9b34fb" : uuid);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BleUuid && ((BleUuid) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return uuid.hashCode();
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
