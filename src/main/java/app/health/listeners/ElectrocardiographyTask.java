/*
 * Runs one of three UI updates on an electrocardiography activity, picked by kind: kind 0 starts
 * its loading shimmer, kind 1 shows an unknown-response dialog and any other kind shows a no-data
 * dialog. As a Runnable it lets code running off the UI thread post these view and dialog changes
 * to the UI thread.
 */
package app.health.listeners;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;

public final class ElectrocardiographyTask implements Runnable
{
    /**
     * 0 for the loading shimmer, 1 for the unknown-response dialog, any other value for the
     * no-data dialog.
     */
    public final int kind;

    public final ElectrocardiographyActivity activity;

    public ElectrocardiographyTask(final ElectrocardiographyActivity activityValue,
                                   final int kindValue)
    {
        kind = kindValue;

        activity = activityValue;
    }

    @Override
    public final void run()
    {
        ElectrocardiographyActivity activity;
        final AlertDialog.Builder builder;
        switch (kind)
        {
            // Kind 0 touches only the shimmer view and shows no dialog.
            case 0:
                activity = this.activity;
                // show loading progress
                activity.loadingShimmer.startShimmer();
                activity.loadingShimmer.animate();
                break;
            case 1:
                final int defaultValue = ElectrocardiographyActivity.DEFAULT_INDEX;
                activity = this.activity;
                // show unknown response message
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_ble_device_unknown_response);
                builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_unknown_response);
                // Each dialog closes through a different shared static listener: this one through
                // DialogCloseListener.noopEcg, the no-data one through
                // ButtonClickListener.ignoreElectrocardiographyListener.
                builder.setPositiveButton(R.string.lbl_ok, DialogCloseListener.noopEcg);
                builder.create().show();
                break;
            // Any kind other than 0 and 1, negative values included, shows the no-data dialog.
            default:
                final int defaultIndex = ElectrocardiographyActivity.DEFAULT_INDEX;
                activity = this.activity;
                // show empty data response message
                builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_ble_device_no_data);
                builder.setMessage(R.string.msg_act_ecg_ble_electrocardiograph_no_data);
                builder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreElectrocardiographyListener);
                builder.create().show();
        }
    }
}
