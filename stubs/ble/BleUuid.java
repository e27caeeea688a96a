/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

import java.util.UUID;

/** A service, characteristic or descriptor UUID, from its text form. */
public final class BleUuid {

    public final UUID uuid;

    public BleUuid(String uuid) {
        this.uuid = UUID.fromString(uuid);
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
