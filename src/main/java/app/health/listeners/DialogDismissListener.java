/*
 * Ten shared dialog button listeners, each tied to one screen through an index set when its static
 * instance is created. Indices 0, 6 and 9 cancel the dialog, 4 and 7 dismiss it, and 1, 2, 3, 5
 * and 8 make no call on it.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.HRMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    /**
     * BIOLIGHT_CANCEL and BIOLIGHT_CLICK refer to the same activity class, but only the first
     * cancels the dialog.
     */
    public static final DialogDismissListener BIOLIGHT_CANCEL = new DialogDismissListener(0);

    public static final DialogDismissListener BIOLIGHT_CLICK = new DialogDismissListener(1);

    public static final DialogDismissListener IXDADEX_CLICK = new DialogDismissListener(2);

    public static final DialogDismissListener GLUCOSE_CLICK = new DialogDismissListener(3);

    public static final DialogDismissListener HRM_DISMISS = new DialogDismissListener(4);

    public static final DialogDismissListener IXDADEX_ACTIVITY_CLICK = new DialogDismissListener(5);

    public static final DialogDismissListener SCAN_IXDADEX_CANCEL = new DialogDismissListener(6);

    public static final DialogDismissListener SCHEDULE_DISMISS = new DialogDismissListener(7);

    public static final DialogDismissListener WEIGHT_CLICK = new DialogDismissListener(8);

    public static final DialogDismissListener PROGRAMMED_CANCEL = new DialogDismissListener(9);

    /**
     * Any value other than 0 to 8 runs the default branch and cancels, like PROGRAMMED_CANCEL.
     */
    public final int index;

    public DialogDismissListener(final int index) {
        this.index = index;
    }

    /**
     * The pressed button passed as which is never read, so one instance gives the same result for
     * positive, negative or neutral buttons.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The static field reads only make sure the owning activity class is initialized.
        switch(index) {
            case 0:
                int biolightCancelIndex = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                dialog.cancel();
            break;
            case 1:
                int biolightIndex = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
            break;
            case 2:
                int ixdadexValue = BloodPressureIxdadexTensiometerActivity.defaultValue;
            break;
            case 3:
                int glucoseCode = GlucoseLevelActivity.defaultCode;
            break;
            case 4:
                int alarmCode = HRMAlarmActivity.defaultCode;
                // dismiss closes without running an OnCancelListener, whereas the cancel calls in
                // branches 0 and 6 and in the default branch do run one if the dialog has it.
                dialog.dismiss();
            break;
            case 5:
                int ixdadexActivityValue = IxdadexActivity.DEFAULT_VALUE;
            break;
            case 6:
                int scanResult = ScanIxdadexActivity.resultCanceled;
                dialog.cancel();
            break;
            case 7:
                int scheduleValue = ScheduleBPMActivity.DEFAULT_VALUE;
                dialog.dismiss();
            break;
            case 8:
                int weightValue = WeightActivity.DEFAULT_ZERO;
            break;
            default:
                int programmedValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                dialog.cancel();
            break;
        }
    }
}
