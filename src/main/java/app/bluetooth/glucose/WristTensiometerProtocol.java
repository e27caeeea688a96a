/*
 * Gives connection code the UUIDs of a wrist tensiometer profile, so it can find the
 * characteristics without knowing the model.
 */
package app.bluetooth.glucose;

import java.util.UUID;

/**
 * The service and characteristics of a BLE wrist tensiometer: commands go to the write
 * characteristic, replies come as notifications of the other one.
 */
public interface WristTensiometerProtocol {
    UUID getWriteCharacteristicUuid();

    UUID getCharacteristicUuid();

    UUID getServiceUuid();

    UUID getReadServiceUuid();
}
