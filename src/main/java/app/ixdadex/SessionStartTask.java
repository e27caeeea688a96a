/*
 * Runnable that starts a scanner session for an address unless one is already in progress. It
 * passes the owning handler for every listener argument.
 */
package app.ixdadex;

import app.bluetooth2.BluetoothScanner;
import app.bluetooth2.AppLog;

import java.util.Map;

public class SessionStartTask implements Runnable {

   public final SessionCallbackHandler owner;
   public final String sessionAddress;
   public final Map params;

   public SessionStartTask(SessionCallbackHandler owner, String sessionAddress, Map params) {
      this.owner = owner;
      this.sessionAddress = sessionAddress;
      this.params = params;
   }

   @Override
   public void run() {
      SessionCallbackHandler owner = this.owner;
      String sessionAddress = this.sessionAddress;
      Map params = this.params;
      AppLog.info(sessionAddress + " " + params.toString());
      // A non-null address means a session is running, so this request is logged as an error and
      // dropped.
      if(owner.sessionAddress != null) {
         AppLog.error("null != mSessionAddress");
      } else {
         // The options are stored on the shared SessionData before the scanner starts.
         owner.sessionData.setSessionOptions(params);
         BluetoothScanner obj2 = owner.scale;
         obj2.startSession(sessionAddress, owner, owner, owner, params, owner);
         // Set after startSession. Later start and check tasks then see the session, until
         // onSessionComplete resets it to null.
         owner.sessionAddress = sessionAddress;
      }
   }
}
