/*
 * Runnable that brings the monitor's enabled flag in line with a new Bluetooth state. On a change
 * it flips the flag, then either posts a session clear onto the activity helper's handler or logs
 * that Bluetooth must be turned on.
 */
package app.ixdadex;

import android.util.Log;

import app.scale.BluetoothState;
import ixdadex.GattHelper;

import com.lordalia.app.health.checkapp.activity.IxdadexActivity;

public class ScanToggleTask implements Runnable {

   public final ConnectionCallback manager;
   public final BluetoothState state;

   public ScanToggleTask(ConnectionCallback manager, BluetoothState state) {
      this.manager = manager;
      this.state = state;
   }

   @Override
   public void run() {
      BluetoothStateMonitor monitor;
      BluetoothState state;
      state = this.state;
      
      monitor = manager.monitor;
      boolean enabled = monitor.enabled;
      // Only a mismatch acts, so a repeated state equal to the current flag does nothing.
      if(enabled != monitor.isActiveState(state)) {
         enabled = !monitor.enabled;
         monitor.enabled = enabled;
         // The listener must be an IxdadexActivity; any other listener throws ClassCastException.
         IxdadexActivity activity = (IxdadexActivity) monitor.listener;
         if (enabled) {
            GattHelper anchor = activity.gattHelper;
            // The clear runs later on the helper's handler, not inside this task.
            anchor.handler.post(new ClearSessionTask(anchor));
            Log.d("IxdadexActivity", "Scanning");
         } else {
            Log.d("IxdadexActivity", "Bluetooth needs to be turned ON");
         }
      }
   }
}
