/*
 * Provides ten shared dialog button listeners that differ only in the index passed to the
 * constructor, and onClick maps that index to an action on the clicked dialog. Indices 1, 7 and 8
 * dismiss the dialog, indices 4 and 6 cancel it, and indices 0, 2, 3, 5 and 9 do nothing here.
 * Cancelling goes through the dialog's cancel path, so an OnCancelListener set on that dialog also
 * fires, whereas dismiss does not fire it.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class ActivityDialogClickListener2 implements DialogInterface.OnClickListener {
    public static final app.health.listeners.ActivityDialogClickListener2 closeBloodPressure = new app.health.listeners.ActivityDialogClickListener2(0);

    public static final app.health.listeners.ActivityDialogClickListener2 dismissOcr = new app.health.listeners.ActivityDialogClickListener2(1);

    public static final app.health.listeners.ActivityDialogClickListener2 closeTensiometer = new app.health.listeners.ActivityDialogClickListener2(2);

    public static final app.health.listeners.ActivityDialogClickListener2 closeElectrocardiography = new app.health.listeners.ActivityDialogClickListener2(3);

    public static final app.health.listeners.ActivityDialogClickListener2 cancelGlucose = new app.health.listeners.ActivityDialogClickListener2(4);

    public static final app.health.listeners.ActivityDialogClickListener2 closeMiScale = new app.health.listeners.ActivityDialogClickListener2(5);

    public static final app.health.listeners.ActivityDialogClickListener2 cancelScanTensiometer = new app.health.listeners.ActivityDialogClickListener2(6);

    public static final app.health.listeners.ActivityDialogClickListener2 dismissScheduleHrm = new app.health.listeners.ActivityDialogClickListener2(7);

    public static final app.health.listeners.ActivityDialogClickListener2 dismissUserSettings = new app.health.listeners.ActivityDialogClickListener2(8);

    public static final app.health.listeners.ActivityDialogClickListener2 closeWristTensiometer = new app.health.listeners.ActivityDialogClickListener2(9);

    /**
     * Selects the branch in onClick. Values outside 0 to 8, including 9, reach the default case
     * and leave the dialog as it is.
     */
    public final int index;

    public ActivityDialogClickListener2(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                dialog.cancel();
                return;
            case 5:
                return;
            case 6:
                dialog.cancel();
                return;
            case 7:
                dialog.dismiss();
                return;
            case 8:
                dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
