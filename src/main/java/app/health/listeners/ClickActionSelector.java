/*
 * Shared dialog button listeners, one preset instance per index: indices 1 and 3 cancel the
 * dialog, 2 and 4 dismiss it, and 0, 5 or any other index does nothing in the handler itself.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class ClickActionSelector implements DialogInterface.OnClickListener {
   public static final ClickActionSelector bloodPressureAction = new ClickActionSelector(0);
   public static final ClickActionSelector scanCancelAction = new ClickActionSelector(1);
   public static final ClickActionSelector scheduleDismissAction = new ClickActionSelector(2);
   public static final ClickActionSelector weightCancelAction = new ClickActionSelector(3);
   public static final ClickActionSelector wristDismissAction = new ClickActionSelector(4);
   public static final ClickActionSelector wristNoopAction = new ClickActionSelector(5);
   public static final ClickActionSelector wristSettingsAction = new ClickActionSelector(6);
   /**
    * Chooses the branch in onClick; the presets use 0 to 6, and 6 falls into the default case.
    */
   public final int index;

   public ClickActionSelector(int index) {
      this.index = index;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.index) {
         case 0:
            // Nothing to do for this button.
            return;
         case 1:
            // cancel() also fires the dialog's cancel listener before it dismisses, while the
            // dismiss() branches skip that listener.
            dialog.cancel();
            return;
         case 2:
            dialog.dismiss();
            return;
         case 3:
            dialog.cancel();
            return;
         case 4:
            dialog.dismiss();
            return;
         case 5:
            // Nothing to do for this button.
            return;
         default:
            // Nothing to do for this button.
            return;
      }
   }
}
