/*
 * Supplies six shared dialog button listeners that differ only by an index chosen when each static
 * instance is created. On a click, OCR_DISMISS and SETTINGS_DISMISS dismiss the dialog, while the
 * other four make no call on it.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.BraceletCalibrationActivity;
import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

public final class ActivityDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Apart from index these instances hold no state, so one object can be attached to any number
     * of dialogs.
     */
    public static final ActivityDialogClickListener BIOLIGHT_CLICK = new ActivityDialogClickListener(0);

    public static final ActivityDialogClickListener VALBERIA_CLICK = new ActivityDialogClickListener(1);

    public static final ActivityDialogClickListener OCR_DISMISS = new ActivityDialogClickListener(2);

    public static final ActivityDialogClickListener BRACELET_CLICK = new ActivityDialogClickListener(3);

    public static final ActivityDialogClickListener SETTINGS_DISMISS = new ActivityDialogClickListener(4);

    public static final ActivityDialogClickListener PROGRAMMED_CLICK = new ActivityDialogClickListener(5);

    /**
     * Chooses the branch in onClick; any value other than 0 to 4 behaves like 5.
     */
    public final int index;

    public ActivityDialogClickListener(final int index) {
        this.index = index;
    }

    /**
     * The which argument is ignored, so the same action runs whichever button this listener is
     * attached to.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The static field reads only make sure the owning activity class is initialized.
        switch(index) {
            case 0:
                int biolightIndex = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
            break;
            case 1:
                int valberiaIndex = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
            break;
            case 2:
                int ocrValue = BloodOxygenPercentageOCR.NO_VALUE;
                // dismiss closes the dialog without firing its cancel listener, unlike cancel.
                dialog.dismiss();
            break;
            case 3:
                int calibrationValue = BraceletCalibrationActivity.ZERO_VALUE;
            break;
            case 4:
                int settingsFlag = UserSettingsActivity.DEFAULT_FLAG;
                dialog.dismiss();
            break;
            default:
                int programmedValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
            break;
        }
    }
}
