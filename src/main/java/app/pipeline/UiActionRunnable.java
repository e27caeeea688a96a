package app.pipeline;

import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import app.survey.BraceletFragment;

/**
 * UI actions that screens post to the main thread, chosen by kind. Each kind casts the target to
 * the screen it serves.
 */
public final class UiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public UiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2: {
                // Ixdadex tensiometer: no second sync while one runs; ActionTask 3 enables the
                // button again once the device is disconnected.
                ((BloodPressureIxdadexTensiometerActivity) target).startSyncButton.setEnabled(false);
                break;
            }
            case 5: {
                // Mi scale: a weight is being measured, so the progress bar shows (ActivityUiRunnable
                // 6 hides it again).
                ((MiScaleActivity) target).progressBar.setVisibility(View.VISIBLE);
                break;
            }
            case 6: {
                // Splash: the action bar and the controls come back (the counterpart of
                // hideControls).
                SplashActivity splashActivity = (SplashActivity) target;
                ActionBar actionBar = splashActivity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.show();
                }
                splashActivity.controlsView.setVisibility(View.VISIBLE);
                break;
            }
            case 10: {
                // Bracelet screen: the connect button follows the service's connection state
                // (enabled with the connect label unless a bound service reports a connection).
                BraceletFragment fragment = (BraceletFragment) target;
                ZhBraceletService service = fragment.braceletService;
                fragment.setConnectedState(service == null || !service.connected);
                break;
            }
        }
    }
}
