package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

/**
 * Runnable for posting to the UI thread. Kind 0 disables the measure button; any other kind shows
 * the current SpO2 and pulse values. ValberiaButtonResetter undoes both.
 */
public final class ValberiaButtonUpdater implements Runnable {
   public final int kind;
   public final BloodOxygenPercentageValberiaActivity activity;

   public ValberiaButtonUpdater(BloodOxygenPercentageValberiaActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            this.activity.startBopmButton.setEnabled(false);
            return;
         default: {
            BloodOxygenPercentageValberiaActivity activity = this.activity;
            activity.currentBopText.setText(String.valueOf(activity.spo2Value));
            activity.currentHrText.setText(String.valueOf(activity.heartRateValue));
            return;
         }
      }
   }
}
