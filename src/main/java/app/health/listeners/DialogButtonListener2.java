/*
 * Maps each dialog button in several measurement screens to a shared listener, picked by a fixed
 * index. Each constant is built once with its own index, and onClick switches on that index to
 * cancel the dialog, dismiss it or do nothing.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class DialogButtonListener2 implements DialogInterface.OnClickListener {
    public static final DialogButtonListener2 BLOOD_OXYGEN_CANCEL = new DialogButtonListener2(0);
    public static final DialogButtonListener2 BLE_TENSIOMETER_IGNORE = new DialogButtonListener2(1);
    public static final DialogButtonListener2 IXDADEX_TENSIOMETER_IGNORE = new DialogButtonListener2(2);
    public static final DialogButtonListener2 WRIST_TENSIOMETER_CANCEL = new DialogButtonListener2(3);
    public static final DialogButtonListener2 WRIST_TENSIOMETER_IGNORE = new DialogButtonListener2(4);
    public static final DialogButtonListener2 HEART_RATE_IGNORE = new DialogButtonListener2(5);
    public static final DialogButtonListener2 MI_SCALE_CANCEL = new DialogButtonListener2(6);
    public static final DialogButtonListener2 WEIGHING_MACHINE_CANCEL = new DialogButtonListener2(7);
    public static final DialogButtonListener2 SCHEDULE_BPM_DISMISS = new DialogButtonListener2(8);
    public static final DialogButtonListener2 SURVEY_DETAIL_IGNORE = new DialogButtonListener2(9);
    public static final DialogButtonListener2 WRIST_SETTINGS_DISMISS = new DialogButtonListener2(10);
    public static final DialogButtonListener2 WRIST_SETTINGS_IGNORE = new DialogButtonListener2(11);
    /**
     * Index 12 has no case of its own and reaches default, so it only returns.
     */
    public static final DialogButtonListener2 WRIST_SETTINGS_IGNORE_OTHER = new DialogButtonListener2(12);
    
    /**
     * Fixed at construction, so a shared constant always takes the same branch in onClick.
     */
    public final int buttonIndex;

    /**
     * Any int is accepted; values with no case behave like default and do nothing.
     */
    public DialogButtonListener2(final int i) {
        this.buttonIndex = i;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Indices 0, 3, 6 and 7 cancel, 8 and 10 dismiss, and 1, 2, 4, 5, 9, 11 and anything else
        // return without touching the dialog, leaving any closing to the dialog itself.
        switch (buttonIndex) {
            case 0:
                // cancel, unlike dismiss, also runs the dialog's cancel listener when one is set.
                dialog.cancel();
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                dialog.cancel();
                return;
            case 4:
                return;
            case 5:
                return;
            case 6:
                dialog.cancel();
                return;
            case 7:
                dialog.cancel();
                return;
            case 8:
                // dismiss closes the dialog without running its cancel listener.
                dialog.dismiss();
                return;
            case 9:
                return;
            case 10:
                dialog.dismiss();
                return;
            case 11:
                return;
            default:
                return;
        }

    }
}
