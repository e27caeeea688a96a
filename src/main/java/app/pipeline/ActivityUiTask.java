/*
 * Runs one of twelve small actions, picked by taskId, against the object held in target; the
 * constructor only records both, and run() casts target to the class the chosen branch needs. Most
 * branches change views on a screen (enabling a button, swapping an icon, filling placeholders,
 * hiding a shimmer), one resets an ExposureCalibrator, and two only hand work on by posting
 * another runnable. Because the cast depends on taskId, the pair passed in must match: a target of
 * the wrong class for its id throws ClassCastException when run() executes.
 */
package app.pipeline;

import android.view.View;
import android.os.Handler;
import android.widget.Button;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import app.health.listeners.WristProgramUiRunnable;
import app.survey.SurveyDetailFragment4;
import app.survey.OptionalSurveyFragment;
import f.vision.Status2;

public final class ActivityUiTask implements Runnable {
    /**
     * Selects the branch in run(): values 0 to 10 have their own case and every other value falls
     * to the default branch.
     */
    public final int taskId;
    /**
     * Receiver of the action, cast in run() to whichever class the selected branch expects.
     */
    public final Object target;

    public ActivityUiTask(Object obj, int i) {
        this.taskId = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Resets the calibrator's status, start time, counters, clipping flags and colour
                // errors together, so nothing from a previous calibration carries into the next
                // one.
                ExposureCalibrator exposureCalibrator = (ExposureCalibrator) this.target;
                exposureCalibrator.status = Status2.State.UNKNOWN;
                exposureCalibrator.startTimeMs = -1;
                exposureCalibrator.stableCount = 0;
                exposureCalibrator.successCount = 0;
                exposureCalibrator.channelOneClipped = false;
                exposureCalibrator.channelTwoClipped = false;
                exposureCalibrator.channelThreeClipped = false;
                exposureCalibrator.redError = 0.0f;
                exposureCalibrator.blueError = 0.0f;
                return;
            case 1:
                ((BloodOxygenPercentageValberiaActivity) this.target).startBopmButton.setEnabled(true);
                return;
            case 2:
                ((BloodPressureTensiometerActivity) this.target).connStateIcon.setImageResource(R.drawable.bluetooth_disconnected);
                return;
            case 3:
                EpilepsySurveysActivity epilepsySurveysActivity = (EpilepsySurveysActivity) this.target;
                int i = EpilepsySurveysActivity.defaultValue;
                // new Handler() binds to the calling thread's Looper, so UiTask 8 runs on this
                // same thread, but only after the current message finishes rather than inline.
                new Handler().post(new UiTask(epilepsySurveysActivity, 8));
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.titleTextView.setText(R.string.ttl_act_main_connecting);
                mainActivity.statusProgressBar.setVisibility(View.VISIBLE);
                return;
            case 5:
                IxdadexActivity ixdadexActivity = (IxdadexActivity) this.target;
                // The date view gets the formatted latest-measurement label wrapping the
                // not-available text, while weight, BMI and body fat get the shorter contraction.
                ixdadexActivity.latestMeasurementDateView.setText(ixdadexActivity.getString(R.string.lbl_latest_measurement, new Object[]{ixdadexActivity.getString(R.string.lbl_not_available)}));
                ixdadexActivity.latestWeightView.setText(ixdadexActivity.getString(R.string.lbl_not_available_contraction));
                ixdadexActivity.latestBmiView.setText(ixdadexActivity.getString(R.string.lbl_not_available_contraction));
                ixdadexActivity.latestBodyFatView.setText(ixdadexActivity.getString(R.string.lbl_not_available_contraction));
                return;
            case 6:
                ((ScanIxdadexTensiometerActivity) this.target).restartButton.setEnabled(true);
                return;
            case 7:
                VitalSignsConfigActivity vitalSignsConfigActivity = (VitalSignsConfigActivity) this.target;
                int i2 = VitalSignsConfigActivity.defaultCount;
                Button button = vitalSignsConfigActivity.connectBtn;
                button.setEnabled(true);
                return;
            case 8:
                WeightActivity weightActivity = (WeightActivity) this.target;
                // Same placeholder reset as case 5, applied to WeightActivity's own views.
                weightActivity.latestMeasurementDateText.setText(weightActivity.getString(R.string.lbl_latest_measurement, new Object[]{weightActivity.getString(R.string.lbl_not_available)}));
                weightActivity.latestWeightText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                weightActivity.latestBodyMassIndexText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                weightActivity.latestBodyFatPercentageText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                return;
            case 9:
                WristTensiometerProgrammedMeasurementsActivity wristTensiometerProgrammedMeasurementsActivity = (WristTensiometerProgrammedMeasurementsActivity) this.target;
                int i3 = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                // Deferred like case 3: WristProgramUiRunnable 2 is queued on the calling thread's
                // Looper instead of running now.
                new Handler().post(new WristProgramUiRunnable(wristTensiometerProgrammedMeasurementsActivity, 2));
                return;
            case 10:
                ((WristTensiometerSettingsActivity) this.target).connectionTimer.cancel();
                return;
            default:
                // Any id above 10 ends here, so the target must then be an OptionalSurveyFragment;
                // the shimmer field comes from its SurveyDetailFragment4 type.
                SurveyDetailFragment4 surveyDetailFragment2 = (OptionalSurveyFragment) this.target;
                int i4 = OptionalSurveyFragment.DEFAULT_INDEX;
                surveyDetailFragment2.shimmerViewContainer.stopShimmer();
                // GONE after stopShimmer takes the placeholder out of the layout entirely.
                surveyDetailFragment2.shimmerViewContainer.setVisibility(View.GONE);
                return;
        }
    }
}
