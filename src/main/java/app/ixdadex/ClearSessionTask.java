package app.ixdadex;

/**
 * Clears the anchor's session, passing null as the argument.
 */
public class ClearSessionTask implements Runnable {

   public final Anchor scanner;

   public ClearSessionTask(Anchor scanner) {
      this.scanner = scanner;
   }

   @Override
   public void run() {
      Anchor scanner = this.scanner;
      scanner.clearSession(null);
   }
}
