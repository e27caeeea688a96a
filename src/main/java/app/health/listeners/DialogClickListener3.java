/*
 * Acts as a shared dialog button handler whose behaviour is chosen by kind, with one preset
 * instance per screen held in static fields. Most kinds cancel the dialog, kind 1 dismisses it,
 * and kinds 3 and 7 do nothing in onClick. An instance holds only its kind, so the same static
 * object can be handed to any number of dialogs.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanBLETensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity;
import com.lordalia.app.health.checkapp.activity.UserSettingsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class DialogClickListener3 implements DialogInterface.OnClickListener
{
    /**
     * Kinds 0 to 2 are set in field initialisers and kinds 3 to 8 in the static block below; all
     * of them run in textual order when the class is first initialised.
     */
    public static final DialogClickListener3 valberiaCancel = new DialogClickListener3(0);

    public static final DialogClickListener3 ocrDismiss = new DialogClickListener3(1);

    public static final DialogClickListener3 bleTensiometerCancel = new DialogClickListener3(2);

    /**
     * Assigned kind 6 in the static block; the order of assignment there differs from the order of
     * these declarations.
     */
    public static final DialogClickListener3 pulseOximeterScanCancel;

    /**
     * Kind 3: onClick takes no action for this listener.
     */
    public static final DialogClickListener3 geolocationClose;

    public static final DialogClickListener3 bleEcgCancel;

    public static final DialogClickListener3 glucoseScanCancel;

    /**
     * Kind 7: like kind 3, onClick leaves the dialog alone.
     */
    public static final DialogClickListener3 userSettingsClose;

    public static final DialogClickListener3 wristSettingsCancel;

    static
    {
        geolocationClose = new DialogClickListener3(3);

        bleEcgCancel = new DialogClickListener3(4);

        glucoseScanCancel = new DialogClickListener3(5);

        pulseOximeterScanCancel = new DialogClickListener3(6);

        userSettingsClose = new DialogClickListener3(7);

        wristSettingsCancel = new DialogClickListener3(8);
    }

    /**
     * Picks the onClick branch; values from 8 upward, and negative values, all fall to the default
     * branch, which cancels.
     */
    public final int kind;

    public DialogClickListener3(final int value)
    {
        kind = value;
    }

    /**
     * which, the pressed button, is ignored; only kind decides the action.
     */
    @Override
    public final void onClick(final DialogInterface dialog,
                              int which)
    {
        switch (kind)
        {
            // Kind 0 cancels, which, unlike dismiss, also fires any cancel listener set on the
            // dialog.
            case 0:
                final int defaultValue = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                // cancel
                dialog.cancel();
                break;
            // Kind 1 dismisses instead of cancelling, so a cancel listener on that dialog is not
            // called.
            case 1:
                final int noValue = BloodOxygenPercentageOCR.NO_VALUE;
                // dismiss
                dialog.dismiss();
                break;
            case 2:
                final int defaultStatusValue = BloodPressureBleTensiometerActivity.DEFAULT_VALUE;
                // cancel
                dialog.cancel();
                break;
            // Kind 3 returns without touching the dialog.
            case 3:
                break;
            case 4:
                final int defaultFlag = ScanBLETensiometerActivity.DEFAULT_VALUE;
                dialog.cancel();
                break;
            case 5:
                final int defaultResult = ScanGlucoseMeterActivity.defaultResult;

                dialog.cancel();
                break;
            case 6:
                final int resultValue = ScanPulseOximeterActivity.resultCanceled;
                // cancel
                dialog.cancel();
                break;
            // Kind 7 also leaves the dialog untouched.
            case 7:
                final int defaultFlagValue = UserSettingsActivity.DEFAULT_FLAG;
                break;
            // Any kind from 8 on lands here and cancels.
            default:
                final int defaultCode = WristTensiometerSettingsActivity.defaultCode;
                // cancel
                dialog.cancel();
        }
    }
}
