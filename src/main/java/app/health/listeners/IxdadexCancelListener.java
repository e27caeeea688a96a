/*
 * Reacts to a dialog being cancelled, such as by back press or a cancel() call, by asking the
 * bound tensiometer activity to show its PIN-code warning. A plain dismiss does not trigger it.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

public final class IxdadexCancelListener implements DialogInterface.OnCancelListener {
    public final BloodPressureIxdadexTensiometerActivity activity;

    public IxdadexCancelListener(BloodPressureIxdadexTensiometerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showPinCodeWarningDialog();
    }
}
