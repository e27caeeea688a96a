/*
 * Runs one UI update chosen by mode against a screen passed in as a plain Object. Modes 0 to 8
 * each cast that object to a different activity type, and any other mode treats it as a
 * WeightSurveyFragment. Each branch touches views, so an instance is meant to be posted to the UI
 * thread, for example through runOnUiThread. The caller must pair a mode with the matching screen
 * type, because a mismatch fails the cast with a ClassCastException.
 */
package app.health.listeners;

import android.view.View;
import android.widget.Button;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.HandlerReferenceHolder;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;

import app.survey.WeightSurveyFragment;
import app.util4.DateUtils;

import java.util.Date;

public final class ActivityUiRunnable implements Runnable {
    /**
     * Selects the switch branch in run(), and so also the type that activity is cast to.
     */
    public final int mode;

    /**
     * Held as Object because its real type depends on mode; it is only cast inside run().
     */
    public final Object activity;

    public ActivityUiRunnable(Object activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Date start2;

        switch (mode) {
            case 0:
                ((BloodOxygenPercentageActivity) activity).syncButton.setEnabled(true);
                break;

            case 1:
                BloodOxygenPercentageBiolightActivity activity3 = (BloodOxygenPercentageBiolightActivity) activity;
                // Shows the oxygen value currently held on the activity. The value is read when
                // this runs, not when the runnable is built.
                activity3.currentOxygenText.setText(String.valueOf(activity3.oxygenValue));
                break;

            case 2:
                BloodPressureTensiometerActivity activity2 = (BloodPressureTensiometerActivity) activity;
                int maxCount = BloodPressureTensiometerActivity.NO_FLAGS;
                // The bounds of the current day, so only today's measurements are requested.
                start2 = DateUtils.startOfDay();
                Date end2 = DateUtils.endOfDay();
                activity2.setCurrentDate(activity2.dateText);
                // The observer is removed before the load is requested and added back after it, so
                // only one registration against the activity's lifecycle is left once this branch
                // ends.
                activity2.viewModel.measurements.removeObserver(activity2.measurementsObserver);
                activity2.viewModel.loadMeasurements(start2, end2);
                activity2.viewModel.measurements.observe(activity2, activity2.measurementsObserver);
                break;

            case 3:
                ((HandlerReferenceHolder) activity).owner.owner.startDataSyncButton.setEnabled(true);
                ((HandlerReferenceHolder) activity).owner.owner.startMeasurementButton.setEnabled(true);
                break;

            case 4:
                final GeolocationTestActivity activity5 = (GeolocationTestActivity) activity;
                // Clears the coordinate and update-count texts by setting each to an empty string.
                activity5.latitudeView.setText("");
                activity5.longitudeView.setText("");
                activity5.updateCountView.setText("");
                break;

            case 5:
                final GlucoseLevelActivity activity6 = (GlucoseLevelActivity) activity;
                int defaultCode = GlucoseLevelActivity.defaultCode;
                // Tells the user that the glucose meter has disconnected.
                activity6.showToast(R.string.msg_act_gl_ble_glucose_meter_has_disconnected, 0);
                break;

            case 6:
                ((MiScaleActivity) activity).progressBar.setVisibility(View.INVISIBLE);
                break;

            case 7: {
                SplashActivity localActivity = (SplashActivity) activity;
                localActivity.hideControls();
                break;
            }

            case 8: {
                VitalSignsConfigActivity localActivity = (VitalSignsConfigActivity) activity;
                int idx = VitalSignsConfigActivity.defaultCount;
                Button button = localActivity.connectBtn;
                button.setEnabled(true);
                break;
            }

            default:
                ((WeightSurveyFragment) activity).shimmerViewContainer.stopShimmer();
                ((WeightSurveyFragment) activity).shimmerViewContainer.setVisibility(View.GONE);
                break;
        }
    }
}
