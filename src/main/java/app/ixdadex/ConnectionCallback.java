/*
 * Scanner state listener that only stores the monitor, which ScanToggleTask reads through it.
 */
package app.ixdadex;

import app.bluetooth2.BluetoothScanner;

public class ConnectionCallback implements BluetoothScanner.BluetoothStateListener {

   public final BluetoothStateMonitor monitor;
   
   public ConnectionCallback(BluetoothStateMonitor monitor) {
      this.monitor = monitor;
   }
}
