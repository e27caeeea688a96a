/*
 * Runnable that records in the latch whether a session address is set. It then counts the latch
 * down so a waiting thread can read the result.
 */
package app.ixdadex;

import app.threading.BooleanLatch;

public class SessionCheckTask implements Runnable {

   public final SessionCallbackHandler owner;
   public final BooleanLatch status;

   public SessionCheckTask(SessionCallbackHandler owner, BooleanLatch status) {
      this.owner = owner;
      this.status = status;
   }

   @Override
   public void run() {
      BooleanLatch obj = status;
      // The result is written before countDown, so a thread released by the latch sees it.
      obj.result = owner.sessionAddress != null;
      obj.latch.countDown();
   }
}
