/*
 * A posted task that builds and shows a one-button alert on either the blood oxygen screen or the
 * tensiometer screen. Kind 0 selects the oxygen activity, and any other value selects the
 * tensiometer activity. titleResId and messageResId are string resources applied to the dialog.
 * Each screen's OK button gets a shared listener from another class, and the dialog is shown only
 * while the activity is not finishing.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;

import java.util.Objects;

import app.base.BaseActivity;

public final class ShowAlertRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int titleResId;
    public final int messageResId;

    public ShowAlertRunnable(BaseActivity target, int titleResId, int messageResId, int kind) {
        this.kind = kind;
        this.target = target;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                BaseActivity oxygenActivity = (BloodOxygenPercentageActivity) target;
                int resId2 = this.titleResId;
                int resId3 = this.messageResId;
                int index2 = BloodOxygenPercentageActivity.NONE;
                Objects.requireNonNull(oxygenActivity);
                AlertDialog.Builder oxygenBuilder = new AlertDialog.Builder(oxygenActivity);
                oxygenBuilder.setTitle(resId2);
                oxygenBuilder.setMessage(resId3);
                oxygenBuilder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreOxygenListener);
                // create() runs even if the dialog is never shown; only show() is guarded.
                AlertDialog oxygenDialog = oxygenBuilder.create();
                // the activity may already be closing when this runs
                if (!oxygenActivity.isFinishing()) {
                    oxygenDialog.show();
                }
                break;
            default:
                BaseActivity tensiometerActivity = (BloodPressureTensiometerActivity) target;
                int resId = this.titleResId;
                int resId1 = this.messageResId;
                int index = BloodPressureTensiometerActivity.NO_FLAGS;
                Objects.requireNonNull(tensiometerActivity);
                AlertDialog.Builder tensiometerBuilder = new AlertDialog.Builder(tensiometerActivity);
                tensiometerBuilder.setTitle(resId);
                tensiometerBuilder.setMessage(resId1);
                tensiometerBuilder.setPositiveButton(R.string.lbl_ok, ClickActionSelector.bloodPressureAction);
                AlertDialog tensiometerDialog = tensiometerBuilder.create();
                // Same guard as the oxygen branch. Showing a dialog on a finishing activity would
                // attach a window to an activity that is being torn down.
                if (!tensiometerActivity.isFinishing()) {
                    tensiometerDialog.show();
                }
                break;
        }
    }
}
