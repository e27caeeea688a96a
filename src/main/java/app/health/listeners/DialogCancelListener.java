/*
 * Provides thirteen shared dialog button listeners, each bound to one screen by an index fixed
 * when its static instance is created. Indices 1 to 3 and 5 to 10 cancel the dialog, and 11
 * dismisses it. BPM_ALARM_CLICK delegates to BPMAlarmActivity.dismissAlarmDialog with the dialog
 * and the pressed button. HEART_RATE_CLICK and WRIST_SETTINGS_CLICK make no call on the dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BPMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.ProfileActivity;
import com.lordalia.app.health.checkapp.activity.ScanBraceletActivity;
import com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class DialogCancelListener implements DialogInterface.OnClickListener {

    /**
     * The only listener that forwards the which value; every other branch ignores which button was
     * pressed.
     */
    public static final DialogCancelListener BPM_ALARM_CLICK = new DialogCancelListener(0);

    public static final DialogCancelListener VALBERIA_CANCEL = new DialogCancelListener(1);

    public static final DialogCancelListener TENSIOMETER_CANCEL = new DialogCancelListener(2);

    public static final DialogCancelListener ECG_CANCEL = new DialogCancelListener(3);

    public static final DialogCancelListener HEART_RATE_CLICK = new DialogCancelListener(4);

    public static final DialogCancelListener PROFILE_CANCEL = new DialogCancelListener(5);

    public static final DialogCancelListener BRACELET_SCAN_CANCEL = new DialogCancelListener(6);

    public static final DialogCancelListener GLUCOSE_SCAN_CANCEL = new DialogCancelListener(7);

    public static final DialogCancelListener IXDADEX_SCAN_CANCEL = new DialogCancelListener(8);

    public static final DialogCancelListener PULSE_SCAN_CANCEL = new DialogCancelListener(9);

    public static final DialogCancelListener WRIST_SCAN_CANCEL = new DialogCancelListener(10);

    public static final DialogCancelListener WRIST_SETTINGS_DISMISS = new DialogCancelListener(11);

    public static final DialogCancelListener WRIST_SETTINGS_CLICK = new DialogCancelListener(12);

    /**
     * Values above 11, or negative ones, fall to the default branch and behave like
     * WRIST_SETTINGS_CLICK.
     */
    public final int index;

    public DialogCancelListener(final int index) {
        this.index = index;
    }

    /**
     * cancel runs the dialog's cancel listener, if one is set, before closing it; dismiss, used
     * only for index 11, closes without that callback.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The static field reads only make sure the owning activity class is initialized.
        switch(index) {
            case 0:
                // Both the dialog and which are passed on, so closing the dialog for this index is
                // left to dismissAlarmDialog.
                BPMAlarmActivity.dismissAlarmDialog(dialog, which);
            break;
            case 1:
                int valberiaIndex = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                dialog.cancel();
            break;
            case 2:
                int tensiometerFlags = BloodPressureTensiometerActivity.NO_FLAGS;
                dialog.cancel();
            break;
            case 3:
                int ecgIndex = ElectrocardiographyActivity.DEFAULT_INDEX;
                dialog.cancel();
            break;
            case 4:
                // Index 4 makes no call on the dialog, so this listener neither cancels nor
                // dismisses it.
                int heartRateCode = HeartRateActivity.DEFAULT_CODE;
            break;
            case 5:
                int profileValue = ProfileActivity.UNUSED_ZERO;
                dialog.cancel();
            break;
            case 6:
                int braceletValue = ScanBraceletActivity.DEFAULT_VALUE;
                dialog.cancel();
            break;
            case 7:
                int glucoseResult = ScanGlucoseMeterActivity.defaultResult;
                dialog.cancel();
            break;
            case 8:
                int ixdadexResult = ScanIxdadexTensiometerActivity.resultCanceled;
                dialog.cancel();
            break;
            case 9:
                int pulseResult = ScanPulseOximeterActivity.resultCanceled;
                dialog.cancel();
            break;
            case 10:
                int wristResult = ScanWristTensiometerActivity.defaultResult;
                dialog.cancel();
            break;
            case 11:
                int settingsCode = WristTensiometerSettingsActivity.defaultCode;
                dialog.dismiss();
            break;
            default:
                // Reads the same defaultCode as index 11 but, unlike it, does not dismiss the
                // dialog.
                int settingsClickCode = WristTensiometerSettingsActivity.defaultCode;
            break;
        }
    }
}
