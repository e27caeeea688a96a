/*
 * When its dialog is cancelled, whether by cancel() or by back or an outside touch where the
 * dialog allows that, asks the stored Ixdadex tensiometer activity to show its PIN code warning
 * dialog. A plain dismiss does not trigger it.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

public final class IxdadexCancelListener2 implements DialogInterface.OnCancelListener {
    public final BloodPressureIxdadexTensiometerActivity activity;

    @Override
    public final void onCancel(final DialogInterface dialog) {
        BloodPressureIxdadexTensiometerActivity activity = this.activity;
        activity.showPinCodeWarningDialog();
    }

    public IxdadexCancelListener2(final BloodPressureIxdadexTensiometerActivity activity) {
        super();
        this.activity = activity;
    }
}
