/*
 * Runnable that hands a stored Bundle to the scanner held by a SessionCallbackHandler, so the
 * handoff can be posted and run later.
 */
package app.ixdadex;

import android.os.Bundle;

import app.bluetooth2.BluetoothScanner;

public class BundleDispatchTask implements Runnable {

   public final SessionCallbackHandler owner;
   public final Bundle bundle;

   public BundleDispatchTask(SessionCallbackHandler owner, Bundle bundle) {
      this.owner = owner;
      this.bundle = bundle;
   }

   @Override
   public void run() {
      BluetoothScanner obj = owner.scale;
      obj.handleBundle(bundle);
   }
}
