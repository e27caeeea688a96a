package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

/**
 * Kind 0 shows the unknown-response dialog. Any other kind only disables the connection state
 * icon.
 */
public final class UnknownResponseTask implements Runnable
{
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
                builder.e(R.string.ttl_ble_device_unknown_response);
                builder.b(R.string.msg_act_bpwt_ble_tensiometer_unknown_response);
                builder.d(R.string.lbl_ok, CancelListener.DISMISS);
                builder.a().show();
                break;
            default:
                // Every kind other than 0 lands here.
                this.activity.connStateIcon.setEnabled(false);
                break;
        }
    }
}
