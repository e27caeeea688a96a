/*
 * Posted task that first marks the tensiometer activity as needing a second measurement and then
 * shows the dialog that requests it for the hypotension case.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

public class HypotensionRetryRunnable2 implements Runnable {
   public final BloodPressureTensiometerActivity activity;

   public HypotensionRetryRunnable2(BloodPressureTensiometerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      BloodPressureTensiometerActivity activity = this.activity;
      activity.enableSecondMeasurementFlag();
      activity.showDialog(R.string.ttl_act_bpm_2nd_measurement_requested, R.string.msg_act_bpm_2nd_measurement_requested_hypotension);
   }
}
