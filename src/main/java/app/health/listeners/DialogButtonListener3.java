/*
 * Supplies shared click handlers for dialog buttons, each fixed to one behaviour by the kind
 * passed at construction. onClick switches on kind: kinds 1 and 4 dismiss the dialog, and kinds 3
 * and 5 cancel it. Kinds 0, 2, 6 and any other value do nothing to the dialog. Callers pass the
 * static instances at the end of the class to dialog builders.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.LegalInformationActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

/**
 * An instance holds only its final kind, so one instance can be reused by any number of dialogs.
 */
public final class DialogButtonListener3 implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogButtonListener3(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // cancel() and dismiss() both close the dialog, but cancel() also runs the dialog's
        // OnCancelListener if one is set.
        switch (kind) {
            case 0:
                int i0 = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                break;
            case 1:
                int i1 = BloodOxygenPercentageOCR.NO_VALUE;
                dialogInterface.dismiss();
                break;
            case 2:
                int i2 = LegalInformationActivity.DEFAULT_VALUE;
                break;
            case 3:
                int i3 = ScanPulseOximeterValberiaActivity.resultDefault;
                dialogInterface.cancel();
                break;
            case 4:
                int i4 = ScheduleHRMActivity.defaultValue;
                dialogInterface.dismiss();
                break;
            case 5:
                int i5 = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                dialogInterface.cancel();
                break;
            default:
                int i6 = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                break;
        }
    }

    /**
     * The constructor arguments 0 to 6 select the switch cases in order; noopError's 6 has no case
     * of its own and falls to default.
     */
    public static final DialogButtonListener3 noopValberia = new DialogButtonListener3(0);
    public static final DialogButtonListener3 dismissOcr = new DialogButtonListener3(1);
    public static final DialogButtonListener3 noopLegal = new DialogButtonListener3(2);
    public static final DialogButtonListener3 cancelPulseValberia = new DialogButtonListener3(3);
    public static final DialogButtonListener3 dismissSchedule = new DialogButtonListener3(4);
    public static final DialogButtonListener3 cancelProgrammed = new DialogButtonListener3(5);
    public static final DialogButtonListener3 noopError = new DialogButtonListener3(6);
}
