/*
 * Runnable that performs one of fourteen small deferred actions, picked by kind, on a target held
 * as Object and cast back in run. Kind 0 resets a CollectorPipe's collection and kind 1 tells a
 * pipeline's listener it is ready. The remaining kinds adjust screens: starting or stopping
 * shimmer loaders, enabling or disabling buttons, cancelling a scan timeout or showing a
 * communication-error dialog. Each kind expects one target type, so a wrong pairing fails with
 * ClassCastException.
 */
package app.pipeline;

import android.view.View;
import android.os.Handler;
import android.widget.Button;

import app.config.FaceDetectionConfig;
import app.health.listeners.BloodOxygenButtonRunnable;
import app.health.listeners.ClickActionSelector;
import app.helpers.AppLogUtil;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.TensiometerMessageHandler;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class Link implements Runnable {
    public final int kind;
    public final Object target;

    public Link(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            CollectorPipe collectorPipe = (CollectorPipe) this.target;
            // The collection is stopped before it is reset. Back-light checking, which was
            // disabled when the collection started, is re-enabled only when the face-detection
            // settings ask for it.
            collectorPipe.collector.stopCollection();
            collectorPipe.collector.resetCollection();
            if (collectorPipe.settings.getBoolean(FaceDetectionConfig.FaceParam.CHECK_BACK_LIGHT)) {
                collectorPipe.collector.enableConstraint("checkBackLight");
            }
            // The state is read back after the reset and logged at error level with its name.
            collectorPipe.collectorState = collectorPipe.collector.getState();
            AppLogUtil.logErrorTagged(CollectorPipe.TAG6, AppLogUtil.newStringBuilder("Dfx collector state reset: ").append(collectorPipe.collectorState.name()).toString());
        } else if (i == 1) {
            BasePipeline basePipeline = (BasePipeline) this.target;
            basePipeline.listener.onReady();
        } else if (i == 2) {
            BloodOxygenPercentageActivity bloodOxygenPercentageActivity = (BloodOxygenPercentageActivity) this.target;
            int none = BloodOxygenPercentageActivity.NONE;
            Objects.requireNonNull(bloodOxygenPercentageActivity);
            // A no-argument Handler binds to the calling thread's looper, so the button task runs
            // on a later pass of that same queue rather than inline.
            new Handler().post(new BloodOxygenButtonRunnable(bloodOxygenPercentageActivity, 1));
        } else if (i == 3) {
            BloodOxygenPercentageBiolightActivity bloodOxygenPercentageBiolightActivity = (BloodOxygenPercentageBiolightActivity) this.target;
            int defaultIndex = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
            Objects.requireNonNull(bloodOxygenPercentageBiolightActivity);
            // Kind 3 defers its work the same way, as TaskRunnable kind 2.
            new Handler().post(new TaskRunnable(bloodOxygenPercentageBiolightActivity, 2));
        } else if (i == 4) {
            BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) this.target;
            // Kind 4 is the only branch here that starts a shimmer. Kinds 5, 6, 8 and 9 stop one
            // and hide it: INVISIBLE keeps its layout space, while GONE releases it.
            bloodOxygenPercentageValberiaActivity.shimmerContainer.setVisibility(View.VISIBLE);
            bloodOxygenPercentageValberiaActivity.shimmerContainer.startShimmer();
            bloodOxygenPercentageValberiaActivity.shimmerContainer.animate();
        } else if (i == 5) {
            BloodPressureBleTensiometerActivity bloodPressureBleTensiometerActivity = (BloodPressureBleTensiometerActivity) this.target;
            bloodPressureBleTensiometerActivity.shimmerContainer.stopShimmer();
            bloodPressureBleTensiometerActivity.shimmerContainer.setVisibility(View.INVISIBLE);
        } else if (i == 6) {
            BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
            bloodPressureIxdadexTensiometerActivity.shimmerLayout.stopShimmer();
            bloodPressureIxdadexTensiometerActivity.shimmerLayout.setVisibility(View.GONE);
        } else if (i == 7) {
            TensiometerMessageHandler tensiometerMessageHandler =
                    (TensiometerMessageHandler) this.target;
            // The handler reaches its owning activity and re-enables the sync and measurement
            // buttons together.
            tensiometerMessageHandler.owner.startDataSyncButton.setEnabled(true);
            tensiometerMessageHandler.owner.startMeasurementButton.setEnabled(true);
        } else if (i == 8) {
            Covid19SurveysActivity covid19SurveysActivity = (Covid19SurveysActivity) this.target;
            covid19SurveysActivity.shimmerView.stopShimmer();
            covid19SurveysActivity.shimmerView.setVisibility(View.GONE);
        } else if (i == 9) {
            ElectrocardiographyActivity electrocardiographyActivity = (ElectrocardiographyActivity) this.target;
            electrocardiographyActivity.loadingShimmer.stopShimmer();
            electrocardiographyActivity.loadingShimmer.setVisibility(View.INVISIBLE);
        } else if (i == 10) {
            ((GeolocationTestActivity) this.target).stopButton.setEnabled(false);
        } else if (i != 11) {
            // Kind 11 is handled in the final else and kind 12 cancels the scan timeout. Any other
            // value, 13 and above or negative, shows the wrist tensiometer communication-error
            // dialog.
            if (i != 12) {
                WristTensiometerSettingsActivity wristTensiometerSettingsActivity = (WristTensiometerSettingsActivity) this.target;
                int defaultCode = WristTensiometerSettingsActivity.defaultCode;
                Objects.requireNonNull(wristTensiometerSettingsActivity);
                AlertDialog.Builder builder = new AlertDialog.Builder(wristTensiometerSettingsActivity);
                builder.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_comm_error);
                builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_comm_error);
                // The OK button runs ClickActionSelector.wristSettingsAction.
                builder.setPositiveButton(R.string.lbl_ok, ClickActionSelector.wristSettingsAction);
                builder.create().show();
                return;
            }
            ((WristTensiometerProgrammedMeasurementsActivity) this.target).cdtScanTimeoutTask.cancel();
        } else {
            VitalSignsConfigActivity vitalSignsConfigActivity = (VitalSignsConfigActivity) this.target;
            int defaultState = VitalSignsConfigActivity.defaultCount;
            // checkNotNullParameter fails with the name this$0 if the activity reference is null.
            Intrinsics.checkNotNullParameter(vitalSignsConfigActivity, "this$0");
            // A null connectBtn means the property was never assigned, and it is reported as an
            // uninitialized-property error naming connectBtn.
            Button button = vitalSignsConfigActivity.connectBtn;
            if (button != null) {
                button.setEnabled(true);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("connectBtn");
                // "throw null" raises NullPointerException after throwUninitializedPropertyAccessException gets the field name.
                throw null;
            }
        }
    }
}
