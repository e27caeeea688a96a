/*
 * A single callback that passes each status as a CameraOperation value.
 */
package measurement;

import operation.CameraOperation;

/**
 * Receives the status of the face-scan measurement (socket failures, service errors).
 */
public interface StatusHandler {

    void notifyStatus(CameraOperation status);
}
