package dao;

import java.util.Set;

public class ProfileTableObserver extends o1.e_2.c_2 {
   public final androidx.lifecycle.c_2 callback;

   public ProfileTableObserver(androidx.lifecycle.c_2 callback, String firstTable, String... rest) {
      super(firstTable, rest);
      this.callback = callback;
   }

   // Re-runs the observed query when one of the tables changes.
   @Override
   public void a(Set<String> tables) {
      // Which tables changed is ignored; every notification triggers the same call.
      this.callback.b();
   }
}
