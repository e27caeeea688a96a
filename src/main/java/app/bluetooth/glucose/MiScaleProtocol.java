/*
 * Lets scale code find its reading characteristic without knowing the scale model.
 */
package app.bluetooth.glucose;

import java.util.UUID;

/**
 * A Mi scale: the service and characteristic its readings are notified on.
 */
public interface MiScaleProtocol {
    UUID getServiceUuid();

    UUID getMeasurementUuid();
}
