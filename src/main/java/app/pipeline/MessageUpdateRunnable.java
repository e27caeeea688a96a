/*
 * Runnable that performs one of thirteen deferred actions, chosen by kind, on a target held as
 * Object. The actions apply a CollectorPipe's settings, leave or reveal the splash screen, toggle
 * progress and shimmer views, reset tensiometer and weight readouts, or hand work on to another
 * task. Cases 0 to 11 each expect one target type and the default case a SurveyListFragment, so
 * whoever constructs it must pair kind and target correctly.
 */
package app.pipeline;

import android.view.View;
import android.os.Handler;
import android.widget.Button;

import app.health.listeners.UiTaskRunnable;
import app.survey.BraceletFragment;
import app.survey.Covid19SurveyFragment;
import app.survey.SurveyDetailFragment4;
import app.survey.SurveyListFragment;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.HandlerReferenceHolder;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsConfigActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
import androidx.appcompat.app.ActionBar;

public final class MessageUpdateRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MessageUpdateRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        switch (i) {
            case 0:
                ((CollectorPipe) this.target).applySettings();
                return;
            case 1:
                SplashActivity.goToLogin((SplashActivity) this.target);
                return;
            case 2:
                BloodPressureIxdadexTensiometerActivity bloodPressureIxdadexTensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
                bloodPressureIxdadexTensiometerActivity.shimmerLayout.setVisibility(View.VISIBLE);
                // The shimmer is shown first, then ActivityActionTask kind 3 is posted to a
                // Handler on the current looper so it runs on a later pass. Link kind 6 stops and
                // hides this same shimmerLayout.
                new Handler().post(new ActivityActionTask(bloodPressureIxdadexTensiometerActivity, 3));
                return;
            case 3:
                BloodPressureTensiometerActivity bloodPressureTensiometerActivity = (BloodPressureTensiometerActivity) this.target;
                int noFlags = BloodPressureTensiometerActivity.NO_FLAGS;
                Objects.requireNonNull(bloodPressureTensiometerActivity);
                // Kind 3 only defers: it reposts the activity's work as UiTaskRunnable kind 4.
                new Handler().post(new UiTaskRunnable(bloodPressureTensiometerActivity, 4));
                return;
            case 4:
                HandlerReferenceHolder handlerReferenceHolder =
                        (HandlerReferenceHolder) this.target;
                // The holder reaches the activity through two owner hops. The reading text resets
                // to 0 and both buttons are re-enabled, matching what Link kind 7 does for the
                // buttons.
                handlerReferenceHolder.owner.owner.currentBpText.setText("0");
                handlerReferenceHolder.owner.owner.startDataSyncButton.setEnabled(true);
                handlerReferenceHolder.owner.owner.startMeasurementButton.setEnabled(true);
                return;
            case 5:
                ((MiScaleActivity) this.target).progressBar.setVisibility(View.VISIBLE);
                return;
            case 6:
                SplashActivity splashActivity = (SplashActivity) this.target;
                int initialState = SplashActivity.defaultIndex;
                // getSupportActionBar returns null when the activity has no action bar, so show is
                // guarded, while the controls are revealed either way.
                ActionBar supportActionBar = splashActivity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.show();
                }
                splashActivity.controlsView.setVisibility(View.VISIBLE);
                return;
            case 7:
                VitalSignsConfigActivity vitalSignsConfigActivity = (VitalSignsConfigActivity) this.target;
                int defaultState = VitalSignsConfigActivity.defaultCount;
                // Kind 7 does the same as Link kind 11: it re-enables connectBtn and reports an
                // unassigned field by name.
                Intrinsics.checkNotNullParameter(vitalSignsConfigActivity, "this$0");
                Button button = vitalSignsConfigActivity.connectBtn;
                if (button != null) {
                    button.setEnabled(true);
                    return;
                } else {
                    // throwUninitializedPropertyAccessException is called with the field name, then "throw null" raises
                    // NullPointerException.
                    Intrinsics.throwUninitializedPropertyAccessException("connectBtn");
                    throw null;
                }
            case 8:
                WeightActivity weightActivity = (WeightActivity) this.target;
                // The previous date shows the full not-available label, while the three deltas
                // show the short form and each icon resets to ic_remove.
                weightActivity.previousMeasurementDateText.setText(weightActivity.getString(R.string.lbl_not_available));
                weightActivity.latestWeightDeltaText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                weightActivity.latestBodyMassIndexDeltaText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                weightActivity.latestBodyFatRateDeltaText.setText(weightActivity.getString(R.string.lbl_not_available_contraction));
                weightActivity.weightDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                weightActivity.bodyMassIndexDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                weightActivity.bodyFatRateDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                return;
            case 9:
                WristTensiometerProgrammedMeasurementsActivity wristTensiometerProgrammedMeasurementsActivity = (WristTensiometerProgrammedMeasurementsActivity) this.target;
                int defaultValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                Objects.requireNonNull(wristTensiometerProgrammedMeasurementsActivity);
                // Kind 9 defers to UiTaskRunnable kind 8 through a Handler on the current looper.
                new Handler().post(new UiTaskRunnable(wristTensiometerProgrammedMeasurementsActivity, 8));
                return;
            case 10:
                ((BraceletFragment) this.target).macAddressView.setVisibility(View.GONE);
                return;
            case 11:
                // The target must be a Covid19SurveyFragment, although it is held as a
                // SurveyDetailFragment4.
                SurveyDetailFragment4 covid19SurveyFragment = (Covid19SurveyFragment) this.target;
                int defaultFlag = Covid19SurveyFragment.defaultFlag;
                covid19SurveyFragment.shimmerViewContainer.stopShimmer();
                covid19SurveyFragment.shimmerViewContainer.setVisibility(View.GONE);
                return;
            default:
                // Any kind above 11, or below 0, lands here and starts the survey list's loading
                // shimmer.
                SurveyListFragment surveyListFragment = (SurveyListFragment) this.target;
                surveyListFragment.loadingShimmer.startShimmer();
                surveyListFragment.loadingShimmer.animate();
                return;
        }
    }
}
