/*
 * Runs one of two UI updates on the wrist tensiometer settings screen, picked by kind. Kind 0
 * shows a device-unavailable dialog whose OK button uses
 * DialogButtonListener.closeWristSettingsNotAvailable. Any other kind makes the shimmer container
 * visible and starts its shimmer. As a Runnable, it lets a callback running off the UI thread post
 * these changes to the UI thread.
 */
package app.health.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

public final class WristTensiometerSettingsTask
        implements Runnable
{
    /**
     * 0 for the unavailable dialog; any other value, negative ones included, shows the loading
     * shimmer.
     */
    public final int kind;

    public final WristTensiometerSettingsActivity activity;

    public WristTensiometerSettingsTask(final WristTensiometerSettingsActivity activityValue,
                                        final int kindValue)
    {
        kind = kindValue;

        activity = activityValue;
    }

    @Override
    public final void run()
    {
        WristTensiometerSettingsActivity activity;
        switch (kind)
        {
            case 0:
                final int defaultValue = WristTensiometerSettingsActivity.defaultCode;
                activity = this.activity;
                // show device unavailable message
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.ttl_act_bpwt_ble_tensiometer_not_available);
                builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_not_available);
                builder.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeWristSettingsNotAvailable);
                builder.create().show();
                break;
            // The container is made visible before startShimmer, so the animation is on screen as
            // soon as it starts.
            default:
                activity = this.activity;
                // show settings loading progress
                activity.shimmerContainer.setVisibility(View.VISIBLE);
                activity.shimmerContainer.startShimmer();
                activity.shimmerContainer.animate();
        }
    }
}
