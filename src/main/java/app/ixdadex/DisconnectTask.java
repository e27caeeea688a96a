/*
 * Runnable that, when the helper is active, posts a cancel action for the helper's scanner onto
 * that scanner's handler. With an inactive helper it only logs entry.
 */
package app.ixdadex;

import app.bluetooth2.BluetoothLog;
import app.bluetooth2.BluetoothScanner;
import app.bluetooth2.CancelAction;
import ixdadex.GattHelper;
import app.bluetooth2.AppLog;

public class DisconnectTask implements Runnable {

    public final GattHelper scanner;
    
    public DisconnectTask(GattHelper scanner) {
        this.scanner = scanner;
    }
    
    @Override
    public void run() {
        GattHelper scanner = this.scanner;
        AppLog.enter();
        if(scanner.active) {
            BluetoothScanner btScanner = scanner.scanner;
            BluetoothLog.trace();
            btScanner.handler.post(new CancelAction(btScanner));
        }
    }
}
