package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

/**
 * Runnable for posting to the UI thread. Kind 0 re-enables the measure button; any other kind
 * resets the SpO2 and pulse text to 0. This is the counterpart of ValberiaButtonUpdater.
 */
public final class ValberiaButtonResetter implements Runnable {
   public final int kind;
   public final BloodOxygenPercentageValberiaActivity activity;

   public ValberiaButtonResetter(BloodOxygenPercentageValberiaActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            this.activity.startBopmButton.setEnabled(true);
            return;
         default: {
            BloodOxygenPercentageValberiaActivity activity = this.activity;
            activity.currentBopText.setText(String.valueOf(0));
            activity.currentHrText.setText(String.valueOf(0));
            return;
         }
      }
   }
}
