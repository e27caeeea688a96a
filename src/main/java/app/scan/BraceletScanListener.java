/*
 * Gets each matching device that a scan finds, one BleDeviceEntry per call.
 */
package app.scan;

import model.BleDeviceEntry;

/**
 * Told of each bracelet a scan finds (a name with "_" five characters from its end).
 */
public interface BraceletScanListener {
    void onDeviceFound(BleDeviceEntry device);
}
