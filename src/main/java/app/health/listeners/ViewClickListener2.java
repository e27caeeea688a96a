/*
 * Shared click handler whose kind picks both the target type and the action. Kind 0 replaces the
 * glucose OCR screen with the camera screen and passes the device name. Kind 1 closes the schedule
 * screen. Kind 2 toggles the splash screen's system UI. Kind 3 starts a BLE scan from the wrist
 * tensiometer measurements screen. Any other kind opens bracelet settings from the bracelet
 * fragment.
 */
package app.health.listeners;

import android.content.Intent;
import android.view.View;

import app.survey.BraceletFragment;

import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;
import com.lordalia.app.health.checkapp.activity.CameraActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import java.util.Objects;

public final class ViewClickListener2 implements View.OnClickListener
{
    public final int kind;

    public final Object target;

    public ViewClickListener2(final Object object,
                              final int value)
    {
        kind = value;

        target = object;
    }

    @Override
    public final void onClick(final View view)
    {
        switch (kind)
        {
            case 0:
                // finish is called before startActivity; finish only marks the activity to close,
                // so it can still start the camera screen and read deviceName.
                final GlucoseLevelOCRActivity activity = (GlucoseLevelOCRActivity) target;
                final int defaultValue = GlucoseLevelOCRActivity.DEFAULT_VALUE;
                // close this page
                activity.finish();
                // display camera view
                final Intent intent = new Intent(activity, CameraActivity.class);
                // The camera screen receives the device name under the key device_name.
                intent.putExtra("device_name", activity.deviceName);
                activity.startActivity(intent);
                break;
            case 1:
                final ScheduleBPMActivity activity2 = (ScheduleBPMActivity) target;
                final int intValue = ScheduleBPMActivity.DEFAULT_VALUE;
                // close this page
                activity2.finish();
                break;
            case 2:
                final SplashActivity splashActivity = (SplashActivity) target;
                // uiVisible drives the toggle: when it is true, hideControls takes over; otherwise
                // this branch shows the UI and sets the flag to true.
                if (splashActivity.uiVisible)
                {
                    splashActivity.hideControls();
                } else
                {
                    // show UI
                    splashActivity.fullscreenContent.setSystemUiVisibility(1536);
                    splashActivity.uiVisible = true;
                    // cancel the pending hide and schedule the delayed part of showing
                    splashActivity.handler.removeCallbacks(splashActivity.hideSystemUiRunnable);
                    // Removing hideSystemUiRunnable first keeps an earlier scheduled hide from
                    // firing after this show; delayedNavigationRunnable then runs 300 ms later.
                    splashActivity.handler.postDelayed(splashActivity.delayedNavigationRunnable, 300L);

                }
                break;
            case 3:
                final WristTensiometerProgrammedMeasurementsActivity activity4 = (WristTensiometerProgrammedMeasurementsActivity) target;
                // The flag is set and the timeout started before startLeScan, so both are in place
                // by the time scanning begins.
                activity4.pendingSetBasicSettingsRequest = true;
                activity4.cdtScanTimeoutTask.start();
                activity4.showScanningStatus();
                activity4.showLoadingState();
                // request for scanning devices
                activity4.startLeScan();
                break;
            default:
                // Any other kind opens BraceletSettingsActivity with a plain startActivity, so no
                // result comes back, unlike the scan that NavigationClickListener4 starts for a
                // result.
                final BraceletFragment fragment5 = (BraceletFragment) target;
                final int intValueValue = BraceletFragment.NO_REQUEST;
                // invoke settings activity
                Objects.requireNonNull(fragment5);
                fragment5.startActivity(new Intent(fragment5.getActivity(), BraceletSettingsActivity.class));
        }
    }
}
