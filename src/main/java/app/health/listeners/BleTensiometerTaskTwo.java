package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

/**
 * Runnable that calls requestHypertensionSecondMeasurement for the held activity, so it can be posted.
 */
public class BleTensiometerTaskTwo implements Runnable {
   public final BloodPressureBleTensiometerActivity activity;

   public BleTensiometerTaskTwo(BloodPressureBleTensiometerActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      BloodPressureBleTensiometerActivity.requestHypertensionSecondMeasurement(this.activity);
   }
}
