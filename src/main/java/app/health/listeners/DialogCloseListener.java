/*
 * Provides reusable dialog button handlers whose effect is picked by a kind number. In onClick,
 * kind 0 dismisses the dialog, kinds 2, 3 and 4 cancel it, and kinds 1, 5 and any other value do
 * nothing. Callers use the static instances below rather than building new ones.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;
import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;

public final class DialogCloseListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogCloseListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int j) {
        // Unlike dismissing, cancelling also fires any OnCancelListener attached to the dialog, so
        // the cancel kinds let the owning screen react when the dialog closes.
        switch (kind) {
            case 0:
                int i0 = ElectrocardiographyActivity.DEFAULT_INDEX;
                dialogInterface.dismiss();
                break;
            case 1:
                int i1 = ElectrocardiographyActivity.DEFAULT_INDEX;
                break;
            case 2:
                int i2 = MiScaleActivity.NO_VALUE;
                dialogInterface.cancel();
                break;
            case 3:
                int i3 = ScanElectrocardiographActivity.defaultResult;
                dialogInterface.cancel();
                break;
            case 4:
                int i4 = ScanPulseOximeterBiolightActivity.resultDefault;
                dialogInterface.cancel();
                break;
            default:
                int i5 = SurveyDetailActivity.NONE;
                break;
        }
    }

    /**
     * Each constant's argument selects its switch case; noopSurvey's 5 has no case and falls to
     * default.
     */
    public static final DialogCloseListener dismissEcg = new DialogCloseListener(0);
    public static final DialogCloseListener noopEcg = new DialogCloseListener(1);
    public static final DialogCloseListener cancelMiScale = new DialogCloseListener(2);
    public static final DialogCloseListener cancelEcgScan = new DialogCloseListener(3);
    public static final DialogCloseListener cancelPulseOximeter = new DialogCloseListener(4);
    public static final DialogCloseListener noopSurvey = new DialogCloseListener(5);
}
