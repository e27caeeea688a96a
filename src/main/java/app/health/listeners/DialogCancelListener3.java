/*
 * Dialog button listener whose stored action picks the response. The three shared instances use
 * actions 0, 1 and 2. Actions 0 and 1 cancel the clicked dialog, and any other action leaves the
 * dialog as it is. The button id passed to onClick plays no part.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class DialogCancelListener3 implements DialogInterface.OnClickListener {
    public static final DialogCancelListener3 IXDADEX_CANCEL = new DialogCancelListener3(0);
    public static final DialogCancelListener3 MI_SCALE_CANCEL = new DialogCancelListener3(1);
    public static final DialogCancelListener3 WRIST_SETTINGS_CANCEL = new DialogCancelListener3(2);
    public final int action;
    public DialogCancelListener3(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int id) {

        // Dispatch is on the action fixed at construction, never on id, so one instance acts the
        // same for whichever dialog button it is attached to.
        switch(action) {
            case 0:
                int cancel = BloodPressureIxdadexTensiometerActivity.defaultValue;
                dialogInterface.cancel();
                break;
            case 1:
                int resultCanceled = ScanMiScaleActivity.resultCanceled;
                dialogInterface.cancel();
                break;
            default:
                int closeActivity = WristTensiometerSettingsActivity.defaultCode;
        }
    }
}
