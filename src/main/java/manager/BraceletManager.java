/*
 * Holds a single BleScanner created with the manager; the field is final, so every screen reaches
 * the same scanner.
 */
package manager;

import ble.scan.BleScanner;

/**
 * The app's hold on bracelet discovery: one scanner that the scan screens share through
 * BraceletServiceHolder, adding their listeners to it and switching it on and off.
 */
public class BraceletManager {
    public final BleScanner scanner = new BleScanner();
}
