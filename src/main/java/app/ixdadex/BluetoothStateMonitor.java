/*
 * Tracks whether Bluetooth is in the active state. The flag is seeded from the scanner singleton
 * at construction, and ScanToggleTask later compares it with new states and flips it.
 */
package app.ixdadex;

import app.bluetooth2.BluetoothScanner;
import app.scale.BluetoothState;
import app.threading.MainThreadHandler;

public class BluetoothStateMonitor {

    public final MainThreadHandler handler = new MainThreadHandler();
    public final StateListener listener;
    public boolean enabled;
    
    public BluetoothStateMonitor(StateListener listener) {
        BluetoothScanner scanner;
        this.listener = listener;
        scanner = BluetoothScanner.getInstance();
        enabled = isActiveState(scanner.getBluetoothState());
    }
    
    public final boolean isActiveState(BluetoothState state) {
        int ordinal = state.ordinal();
        // True only when the state's ordinal is 4; every other ordinal, including 3, yields false.
        return ordinal != 3 && ordinal == 4;
    }

    public interface StateListener {}
}
