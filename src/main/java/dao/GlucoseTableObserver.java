package dao;

import java.util.Set;

public class GlucoseTableObserver extends androidx.room.InvalidationTracker.Observer {
   public final androidx.lifecycle.ComputableLiveData callback;

   public GlucoseTableObserver(androidx.lifecycle.ComputableLiveData callback, String firstTable, String... rest) {
      super(firstTable, rest);
      this.callback = callback;
   }

   // Re-runs the observed query when one of the tables changes.
   @Override
   public void onInvalidated(Set<String> tables) {
      // Which tables changed is ignored; every notification triggers the same call.
      this.callback.invalidate();
   }
}
