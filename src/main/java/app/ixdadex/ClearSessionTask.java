/*
 * Runnable that, when run, clears the helper's session by passing null to clearSession.
 */
package app.ixdadex;

import ixdadex.GattHelper;

public class ClearSessionTask implements Runnable {

   public final GattHelper scanner;

   public ClearSessionTask(GattHelper scanner) {
      this.scanner = scanner;
   }

   @Override
   public void run() {
      GattHelper scanner = this.scanner;
      scanner.clearSession(null);
   }
}
