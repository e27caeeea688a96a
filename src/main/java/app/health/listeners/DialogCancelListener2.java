/*
 * Supplies shared button listeners for many measurement and scan dialogs, each chosen by a fixed
 * index given at construction. onClick switches on that index to cancel the dialog, dismiss it or
 * leave it alone. The which argument is never read, so the same instance works for any button.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class DialogCancelListener2 implements DialogInterface.OnClickListener {
    public static final DialogCancelListener2 BLOOD_OXYGEN_IGNORE = new DialogCancelListener2(0);
    public static final DialogCancelListener2 BIOLIGHT_CANCEL = new DialogCancelListener2(1);
    public static final DialogCancelListener2 IXDADEX_TENSIOMETER_CANCEL = new DialogCancelListener2(2);
    public static final DialogCancelListener2 WRIST_TENSIOMETER_CANCEL = new DialogCancelListener2(3);
    public static final DialogCancelListener2 WRIST_TENSIOMETER_IGNORE = new DialogCancelListener2(4);
    public static final DialogCancelListener2 ECG_IGNORE = new DialogCancelListener2(5);
    public static final DialogCancelListener2 GLUCOSE_IGNORE = new DialogCancelListener2(6);
    public static final DialogCancelListener2 GLUCOSE_OCR_DISMISS = new DialogCancelListener2(7);
    public static final DialogCancelListener2 MI_SCALE_IGNORE = new DialogCancelListener2(8);
    public static final DialogCancelListener2 SCAN_BLE_TENSIOMETER_CANCEL = new DialogCancelListener2(9);
    public static final DialogCancelListener2 SCAN_ECG_CANCEL = new DialogCancelListener2(10);
    public static final DialogCancelListener2 SCAN_IXDADEX_CANCEL = new DialogCancelListener2(11);
    public static final DialogCancelListener2 WEIGHING_MACHINE_CANCEL = new DialogCancelListener2(12);
    public static final DialogCancelListener2 SCHEDULE_BPM_DISMISS = new DialogCancelListener2(13);
    /**
     * Index 14 has no case and falls to default, so it only returns.
     */
    public static final DialogCancelListener2 PROGRAMMED_MEASUREMENTS_IGNORE = new DialogCancelListener2(14);
    
    public final int buttonIndex;

    /**
     * The index is not checked; anything outside the handled cases ends in default and does
     * nothing.
     */
    public DialogCancelListener2(final int i) {
        this.buttonIndex = i;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Indices 1, 2, 3 and 9 to 12 cancel, 7 and 13 dismiss, and 0, 4, 5, 6, 8 and all others
        // return without touching the dialog.
        switch (buttonIndex) {
            case 0:
                return;
            case 1:
                // cancel also runs any cancel listener set on the dialog, which the dismiss
                // branches do not.
                dialog.cancel();
                return;
            case 2:
                dialog.cancel();
                return;
            case 3:
                dialog.cancel();
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                return;
            case 7:
                // Closes the dialog without running its cancel listener, unlike the cancel
                // branches.
                dialog.dismiss();
                return;
            case 8:
                return;
            case 9:
                dialog.cancel();
                return;
            case 10:
                dialog.cancel();
                return;
            case 11:
                dialog.cancel();
                return;
            case 12:
                dialog.cancel();
                return;
            case 13:
                dialog.dismiss();
                return;
            default:
                return;
        }
    }
}
