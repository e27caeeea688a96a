/*
 * Finishes the HRM alarm activity whenever its dialog is dismissed, by any route, so the alarm
 * screen does not stay open without its dialog.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.HRMAlarmActivity;

public final class HrmDismissListener implements DialogInterface.OnDismissListener {

    public final HRMAlarmActivity activity;

    public HrmDismissListener(HRMAlarmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }

}
