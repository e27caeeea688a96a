/*
 * Runs one of two UI updates on the wrist tensiometer programmed-measurements screen, picked by
 * kind. Kind 0 shows an unknown-response dialog whose OK button uses a shared static listener, and
 * any other kind disables the connection state icon.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

public final class UnknownResponseTask implements Runnable
{
    /**
     * 0 for the dialog; any other value, negative ones included, disables the icon.
     */
    public final int kind;

    public final WristTensiometerProgrammedMeasurementsActivity activity;

    public UnknownResponseTask(final WristTensiometerProgrammedMeasurementsActivity activityValue,
                               final int kindValue)
    {
        kind = kindValue;

        activity = activityValue;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
                final int defaultValue = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                final WristTensiometerProgrammedMeasurementsActivity activity = this.activity;
                // show unknown response message
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_ble_device_unknown_response);
                builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_unknown_response);
                // The OK button is handled by the shared
                // DialogCancelListener2.PROGRAMMED_MEASUREMENTS_IGNORE instance.
                builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.PROGRAMMED_MEASUREMENTS_IGNORE);
                builder.create().show();
                break;
            default:
                // setEnabled(false) changes only the icon's enabled state; the icon stays visible.
                this.activity.connStateIcon.setEnabled(false);
                break;
        }
    }
}
