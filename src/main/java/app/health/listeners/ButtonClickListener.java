/*
 * Dialog button listener whose behaviour is fixed at construction by a code, and the ten shared
 * static instances cover codes 0 to 9. Codes 0, 2, 3, 6 and 7 cancel the dialog. Codes 1, 4, 5, 8
 * and 9 do nothing in onClick, and code 9 gets there through the default branch. Cancelling also
 * runs the dialog's OnCancelListener if one is set, so only the cancelling instances can trigger
 * cancel handling.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class ButtonClickListener implements DialogInterface.OnClickListener {
    public static final ButtonClickListener dismissOxygenListener = new ButtonClickListener(0);
    public static final ButtonClickListener ignoreOxygenListener = new ButtonClickListener(1);
    public static final ButtonClickListener dismissBluetoothListener = new ButtonClickListener(2);
    public static final ButtonClickListener dismissElectrocardiographyListener = new ButtonClickListener(3);
    public static final ButtonClickListener ignoreElectrocardiographyListener = new ButtonClickListener(4);
    public static final ButtonClickListener ignoreGeolocationListener = new ButtonClickListener(5);
    public static final ButtonClickListener dismissPulseOximeterListener = new ButtonClickListener(6);
    public static final ButtonClickListener dismissWeightListener = new ButtonClickListener(7);
    public static final ButtonClickListener ignoreWeightListener = new ButtonClickListener(8);
    public static final ButtonClickListener ignoreWristListener = new ButtonClickListener(9);
    /**
     * Any value outside 0 to 8, including 9 and negatives, falls to the default no-op branch.
     */
    public final int code;

    public ButtonClickListener(final int code) {
        super();
        this.code = code;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch(this.code) {
            case 0: {
                dialog.cancel();
                break;
            }
            case 1: {
                // no action
                break;
            }
            case 2: {
                dialog.cancel();
                break;
            }
            case 3: {
                dialog.cancel();
                break;
            }
            case 4: {
                // no action
                break;
            }
            case 5: {
                // no action
                break;
            }
            case 6: {
                dialog.cancel();
                break;
            }
            case 7: {
                dialog.cancel();
                break;
            }
            // Code 8 is ignoreWeightListener, which ActivityAlertRunnable2 sets as the OK button
            // of the weight alert.
            case 8: {
                // no action
                break;
            }
            default: {
                // no action
            }
        }
    }
}
