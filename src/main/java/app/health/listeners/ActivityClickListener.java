/*
 * Routes one View click to one of several screen-specific actions, chosen by the integer fixed at
 * construction together with the screen object it acts on. onClick casts target to the class its
 * branch expects. It then shows that screen's blocking dialog or message, releases a device link
 * and returns to MainActivity, starts or confirms an ECG measurement, or finishes the screen. Both
 * fields are set once in the constructor, so one instance always performs the same action.
 */
package app.health.listeners;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.activity.WeightReportActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import java.util.Objects;

import base.BaseActivity;

// Click handler shared by several screens; type selects the screen's action.
public final class ActivityClickListener implements View.OnClickListener {
    /**
     * 0 blood oxygen, 1 Ixdadex tensiometer, 2 ECG, 3 weight detail, 4 weight report, any other
     * value wrist tensiometer settings. target must be that branch's activity class.
     */
    public final int type;
    /**
     * The screen the chosen branch acts on, held as Object and cast in onClick. A mismatch with
     * type is not caught at construction; it throws ClassCastException on the first click.
     */
    public final Object target;

    @Override
    public final void onClick( final View v) {
        switch (type) {
            case 0:
                final BloodOxygenPercentageActivity activity = (BloodOxygenPercentageActivity) target;
                // A pending second measurement blocks leaving entirely. The dialog is shown
                // instead of any teardown, so the oximeter objects are left untouched.
                if (activity.secondMeasurementRequired) {
                    activity.showMandatorySecondMeasurement();
                } else {
                    // While the oximeter is communicating, the early return skips all teardown and
                    // navigation below, so only the message appears.
                    if (activity.connectedToOximeter) {
                        activity.showMessage(R.string.msg_temporarily_disabled_function_during_communication_with_pulse_oxymeter, 1);
                        return;
                    }
                    // spo2Device and gatt are checked because either may be null. scanTimer is
                    // cancelled without a check, so it must be non-null whenever this branch is
                    // reached.
                    if (activity.spo2Device != null) {
                        activity.spo2Device.stop();
                    }
                    if (activity.gatt != null) {
                        activity.gatt.close();
                    }
                    activity.scanTimer.cancel();
                    final Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task comes to
                    // the front and the screens above it are removed, instead of a new copy being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            case 1:
                final BloodPressureIxdadexTensiometerActivity activity2 = (BloodPressureIxdadexTensiometerActivity) target;
                // A pending second measurement takes priority. During a sync, leaving is refused
                // with a message.
                if (activity2.secondMeasurementEnabled) {
                    activity2.showMandatorySecondMeasurementDialog();
                } else {
                    if (activity2.syncInProgress) {
                        activity2.showToast(R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, 1);
                        return;
                    }
                    final Intent intent2 = new Intent(activity2.getApplicationContext(), MainActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity2.startActivity(intent2);
                }
                break;
            case 2:
                final ElectrocardiographyActivity activity3 = (ElectrocardiographyActivity) target;
                final int i = ElectrocardiographyActivity.DEFAULT_INDEX;
                // Throws NullPointerException when target is null, because the cast above lets
                // null through.
                Objects.requireNonNull(activity3);
                // On API 28 and newer the measurement starts at once. On older versions the user
                // must first confirm a warning, and the Yes button hands the same clicked View to
                // ElectrocardiographyClickListener.
                if (Build.VERSION.SDK_INT >= 28) {
                    activity3.onMeasurementClick( v);
                } else {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity3);
                    builder.setTitle(R.string.ttl_act_ecg_os_process_warn);
                    builder.setMessage(R.string.msg_act_ecg_os_process_warn);
                    builder.setPositiveButton(R.string.lbl_yes, new ElectrocardiographyClickListener(activity3, v));
                    builder.setNegativeButton(R.string.lbl_no, DialogCloseListener.dismissEcg);
                    builder.create().show();
                }
                break;
            case 3:
                final WeightDetailActivity activity4 = (WeightDetailActivity) target;
                final int weight = WeightDetailActivity.DEFAULT_INDEX;
                // Closing the screen returns to whatever lies below it in the back stack; nothing
                // else is cleaned up here.
                activity4.finish();
                break;
            case 4:
                final WeightReportActivity activity5 = (WeightReportActivity) target;
                final int value = WeightReportActivity.ZERO_VALUE;
                activity5.finish();
                break;
            default:

                final WristTensiometerSettingsActivity activity6 = (WristTensiometerSettingsActivity) target;
                // While connected, the screen stays open and only a long toast is shown.
                if (activity6.connected) {
                    Toast.makeText(activity6, R.string.msg_temporarily_disabled_function_during_communication_with_tensiometer, Toast.LENGTH_LONG).show();
                } else {
                    activity6.finish();
                }
        }
    }

    /**
     * Accepts any BaseActivity, so the class check is deferred to the cast in onClick; position
     * becomes type.
     */
    public ActivityClickListener(final BaseActivity activity, final int position) {
        type = position;
        target = activity;
    }
}
