/*
 * Shared dialog button listeners, one preset instance per screen, where the kind code picks what a
 * button press does. Kind 0 dismisses the dialog, kind 5 does nothing, and kinds 1 to 4 and any
 * other value cancel it. The instances hold no per-screen state, so the same static object can be
 * attached to any number of dialogs.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodPressureOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class DialogClickHandler2 implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick. The static instances use 0 to 6, and any value outside 0 to 5
     * behaves like 6.
     */
    public final int kind;

    public DialogClickHandler2(int kind) {
        this.kind = kind;
    }

    public static final DialogClickHandler2 dismissOcrDialog = new DialogClickHandler2(0);
    public static final DialogClickHandler2 cancelBloodPressureDialog = new DialogClickHandler2(1);
    public static final DialogClickHandler2 cancelIxdadexDialog = new DialogClickHandler2(2);
    public static final DialogClickHandler2 cancelPulseOximeterDialog = new DialogClickHandler2(3);
    public static final DialogClickHandler2 cancelWristDialog = new DialogClickHandler2(4);
    public static final DialogClickHandler2 wristProgrammedDialog = new DialogClickHandler2(5);
    public static final DialogClickHandler2 cancelWristSettingsDialog = new DialogClickHandler2(6);

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (kind) {
            case 0 -> {
                int defaultInt = BloodPressureOCR.NO_VALUE;
                // dismiss closes the dialog without running its cancel listener. The cancel used
                // in the other branches runs any OnCancelListener set on the dialog before closing
                // it.
                dialogInterface.dismiss();
            }
            case 1 -> {
                int NO_FLAGS = BloodPressureTensiometerActivity.NO_FLAGS;
                dialogInterface.cancel();
            }
            case 2 -> {
                int resultCanceled = ScanIxdadexTensiometerActivity.resultCanceled;
                dialogInterface.cancel();
            }
            case 3 -> {
                int resultDefault = ScanPulseOximeterBiolightActivity.resultDefault;
                dialogInterface.cancel();
            }
            case 4 -> {
                int defaultResult = ScanWristTensiometerActivity.defaultResult;
                dialogInterface.cancel();
            }
            case 5 -> {
                // No call is made here. If this listener is on a standard AlertDialog button, the
                // dialog still closes by itself after the listener returns.
                int DEFAULT_VALUE = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                // Do nothing
            }
            default -> {
                int defaultCode = WristTensiometerSettingsActivity.defaultCode;
                dialogInterface.cancel();
            }
        }
    }
}
