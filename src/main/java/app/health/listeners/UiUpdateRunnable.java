/*
 * Bundles small UI updates from many screens into one Runnable, so each can be posted to run
 * later, such as on the main thread. The kind fixed at construction selects the branch in run, and
 * target is cast to the type that branch expects. Branches stop or start shimmer placeholders,
 * re-enable buttons, reload today's measurements, fill a weight screen with not-available values,
 * or show an alert dialog. Pairing a kind with the wrong target throws ClassCastException when run
 * executes.
 */
package app.health.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.TensiometerMessageHandler;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import app.survey.SurveyDetailFragment4;
import app.survey.BloodPressureSurveyFragment;
import app.util4.DateUtils;

import java.util.Date;

public final class UiUpdateRunnable implements Runnable {
    /**
     * Typed Object because the branches need activities, a message handler and a fragment.
     */
    public final Object target;
    public final int kind;

    /**
     * Neither argument is checked; kinds with no case of their own reach the default branch.
     */
    public UiUpdateRunnable(final Object target, final int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Nothing to update for this task.
                break;
            case 1:
                {
                    BloodOxygenPercentageValberiaActivity valberiaActivity = (BloodOxygenPercentageValberiaActivity) target;
                    // INVISIBLE hides the placeholder but keeps its layout space, unlike the GONE
                    // used in default.
                    valberiaActivity.shimmerContainer.stopShimmer();
                    valberiaActivity.shimmerContainer.setVisibility(View.INVISIBLE);
                    break;
                }
            case 2:
                {
                    BloodPressureBleTensiometerActivity bleActivity = (BloodPressureBleTensiometerActivity) target;
                    // The range comes from DateUtils, and the label is set to today to match it.
                    Date startDate = DateUtils.getStartDate();
                    Date endDate = DateUtils.getEndDate();
                    bleActivity.setTodayDate(bleActivity.dateText);
                    // The observer is detached before the reload and attached again after it, the
                    // same order the date-picker listener uses for a chosen day.
                    bleActivity.viewModel.measurements.removeObserver(bleActivity.measurementsObserver);
                    bleActivity.viewModel.loadMeasurements(startDate, endDate);
                    bleActivity.viewModel.measurements.observe(bleActivity, bleActivity.measurementsObserver);
                    break;
                }
            case 3:
                {
                    // The target here is a message handler, and the views belong to its owner.
                    TensiometerMessageHandler handler = (TensiometerMessageHandler) target;
                    // Shows the disconnected icon and re-enables measurement and sync, so the user
                    // can try again.
                    handler.owner.connStateIcon.setImageResource(R.drawable.bluetooth_disconnected);
                    handler.owner.startMeasurementButton.setEnabled(true);
                    handler.owner.startDataSyncButton.setEnabled(true);
                    break;
                }
            case 4:
                {
                    // Re-enabling both buttons lets the user start another measurement or sync.
                    BloodPressureWristTensiometerActivity wristActivity = (BloodPressureWristTensiometerActivity) target;
                    wristActivity.startBpmButton.setEnabled(true);
                    wristActivity.startSyncButton.setEnabled(true);
                    break;
                }
            case 5:
                {
                    Covid19SurveysActivity surveysActivity = (Covid19SurveysActivity) target;
                    // The placeholder is made visible before the shimmer starts, so the animation
                    // can be seen.
                    surveysActivity.shimmerView.setVisibility(View.VISIBLE);
                    surveysActivity.shimmerView.startShimmer();
                    surveysActivity.shimmerView.animate();
                    break;
                }
            case 6:
                {
                    ElectrocardiographyActivity ecgActivity = (ElectrocardiographyActivity) target;
                    // Tells the user the electrocardiograph is not available; the OK button uses a
                    // listener held in DialogCloseListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ecgActivity);
                    builder.setTitle(R.string.ttl_act_ecg_ble_electrocardiograph_not_available);
                    builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_not_available);
                    builder.setPositiveButton(R.string.lbl_ok, DialogCloseListener.noopEcg);
                    builder.create().show();
                    break;
                }
            case 7:
                ((GeolocationTestActivity) target).stopButton.setEnabled(true);
                // Only the stop button is enabled; nothing else on the screen changes.
                break;
            case 8:
                {
                    WeightDetailActivity detailActivity = (WeightDetailActivity) target;
                    // The previous date gets the full not-available text, while the three deltas
                    // get the short form and a remove icon, so every comparison field shows a
                    // placeholder.
                    detailActivity.previousMeasurementDate.setText(detailActivity.getString(R.string.lbl_not_available));
                    detailActivity.latestWeightDelta.setText(detailActivity.getString(R.string.lbl_not_available_contraction));
                    detailActivity.latestBodyMassIndexDelta.setText(detailActivity.getString(R.string.lbl_not_available_contraction));
                    detailActivity.latestBodyFatRateDelta.setText(detailActivity.getString(R.string.lbl_not_available_contraction));
                    detailActivity.latestWeightDeltaState.setImageResource(R.drawable.ic_remove);
                    detailActivity.latestBodyMassIndexDeltaState.setImageResource(R.drawable.ic_remove);
                    detailActivity.latestBodyFatRateDeltaState.setImageResource(R.drawable.ic_remove);
                    break;
                }
            case 9:
                {
                    WristTensiometerSettingsActivity settingsActivity = (WristTensiometerSettingsActivity) target;
                    AlertDialog.Builder builder = new AlertDialog.Builder(settingsActivity);
                    builder.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_rejected_comm);
                    builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_rejected_comm);
                    // WRIST_SETTINGS_IGNORE has index 11, whose branch does nothing, so closing
                    // the dialog is left to the dialog.
                    builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener2.WRIST_SETTINGS_IGNORE);
                    builder.create().show();
                    break;
                }
            default:
                {
                    // Reached by kind 10 and every higher kind; the cast to
                    // BloodPressureSurveyFragment fails for any other target.
                    SurveyDetailFragment4 fragment = (BloodPressureSurveyFragment) target;
                    fragment.shimmerViewContainer.stopShimmer();
                    // GONE also frees the placeholder's layout space.
                    fragment.shimmerViewContainer.setVisibility(View.GONE);
                    break;
                }
        }
    }
}
