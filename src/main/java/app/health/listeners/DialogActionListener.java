/*
 * Runs one of five fixed dialog-button actions, selected by the code given at construction, on the
 * activity it was built with. The target is cast per branch, so the code must match the activity's
 * type. Codes 0 to 3 each pick one activity, and any other value falls to the wrist-tensiometer
 * reset.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;
import com.lordalia.app.health.checkapp.activity.ScanTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScheduleHRMActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import app.base.BaseActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int actionCode;
    public final Object target;

    public DialogActionListener(BaseActivity activity, int code) {
        this.actionCode = code;
        this.target = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.actionCode) {
            case 0:
                // Opens this app's details page in the system settings
                GeolocationTestActivity activity = (GeolocationTestActivity) this.target;
                final int defaultCode = GeolocationTestActivity.defaultCode;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI scheme points the settings screen at this app's own entry.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                return;
            case 1:
                ScanTensiometerActivity activity3 = (ScanTensiometerActivity) this.target;
                final int zero = ScanTensiometerActivity.ZERO;
                // Opens the system location settings screen without waiting for a result.
                activity3.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                return;
            case 2:
                Activity activity2 = (ScheduleHRMActivity) this.target;
                final int defaultValue = ScheduleHRMActivity.defaultValue;
                ((ScheduleHRMActivity) activity2).showTimePicker();
                return;
            case 3:
                FragmentActivity activity4 = (WeightActivity) this.target;
                final int defaultZero = WeightActivity.DEFAULT_ZERO;
                // Asks the system to enable Bluetooth; the outcome returns to the activity under
                // request code 2.
                activity4.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), (int) 2);
                return;
            default:
                WristTensiometerProgrammedMeasurementsActivity activity5 = (WristTensiometerProgrammedMeasurementsActivity) this.target;
                // The counters and the list are reset before the dialog, so the new series starts
                // from index 0 with no earlier entries.
                activity5.currentMeasurementIndex = 0;
                activity5.totalMeasurements = 0;
                activity5.measurements.clear();
                activity5.showAddMeasurementDialog();
                return;
        }
    }
}
