/*
 * Supplies eleven shared dialog button listeners keyed by an index, and onClick turns that index
 * into an action on the dialog that was clicked. Indices 5 and 7 cancel the dialog, which also
 * fires any OnCancelListener on it, and indices 6 and 8 dismiss it without firing that listener.
 * Every other index, including 9 and 10, returns without touching the dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public static final app.health.listeners.DialogButtonListener closeBloodPressureNotAvailable = new DialogButtonListener(0);
    public static final DialogButtonListener closeBLETensiometerNotAvailable = new DialogButtonListener(1);
    public static final DialogButtonListener closeBraceletNotAvailable = new DialogButtonListener(2);
    public static final DialogButtonListener closeECGNotAvailable = new DialogButtonListener(3);
    public static final DialogButtonListener closeECGNotAvailable_ = new DialogButtonListener(4);
    public static final DialogButtonListener closeGlucoseNotAvailable = new DialogButtonListener(5);
    public static final DialogButtonListener closeGlucoseOCRNotAvailable = new DialogButtonListener(6);
    public static final DialogButtonListener closeWeightNotAvailable = new DialogButtonListener(7);
    public static final DialogButtonListener closeWristTensiometerNotAvailable = new DialogButtonListener(8);
    public static final DialogButtonListener closeWristTensiometerNotAvailable_ = new DialogButtonListener(9);
    public static final DialogButtonListener closeWristSettingsNotAvailable = new DialogButtonListener(10);

    /**
     * Fixed at construction. A new instance with an index above 10 behaves like the no-op default.
     */
    public final int index;

    public DialogButtonListener(int index) {
        this.index = index;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.index) {
            case 0:
                return;
            case 1:
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                dialog.cancel();
                return;
            case 6:
                dialog.dismiss();
                return;
            case 7:
                dialog.cancel();
                return;
            case 8:
                dialog.dismiss();
                return;
            case 9:
                return;
            default:
                return;
        }
    }
}
