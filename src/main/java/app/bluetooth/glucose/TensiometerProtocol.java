/*
 * Gives connection code the UUIDs of a cuff tensiometer profile, so it can look up the
 * characteristics without knowing the model.
 */
package app.bluetooth.glucose;

import java.util.UUID;

/**
 * The service and characteristics of a BLE tensiometer: commands go to the record control
 * characteristic, readings come as notifications of the measurement one.
 */
public interface TensiometerProtocol {
    UUID getCharacteristicUuid();

    UUID getServiceUuid();

    UUID getRecordControlUuid();

    UUID getMeasurementUuid();
}
