/*
 * Dispatches a dialog button press to one of a dozen screens according to the action number fixed
 * at construction, and the activity in obj must match the class that number's branch casts to. A
 * branch either hands off to the screen (action 0 calls a static handler on the alarm screen),
 * opens this app's details page or location settings, or asks the system to enable Bluetooth with
 * request code 2. Any number outside 0 to 10 starts a date and time sync scan on the wrist
 * tensiometer settings screen. Location settings launches share one startActivity call after the
 * switch.
 */
package app.health.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.app.health.checkapp.activity.BPMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.ScanBraceletActivity;
import com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import java.util.Objects;

import base.BaseActivity;

public final class DialogActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object obj;

    public DialogActionClickListener(BaseActivity baseActivity, int i) {
        this.action = i;
        this.obj = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2;
        Context locationSourceSettingsActivity;
        Intent intent;
        switch (this.action) {
            case 0:
                // The original dialog and button index are passed on, so the alarm screen itself
                // decides what the press means.
                BPMAlarmActivity.onMeasureClicked((BPMAlarmActivity) this.obj, dialogInterface, i);
                return;
            case 1:
                BloodOxygenPercentageBiolightActivity bloodOxygenPercentageBiolightActivity = (BloodOxygenPercentageBiolightActivity) this.obj;
                i2 = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                // Throws NullPointerException for a null activity before any intent is built.
                Objects.requireNonNull(bloodOxygenPercentageBiolightActivity);
                locationSourceSettingsActivity = bloodOxygenPercentageBiolightActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", bloodOxygenPercentageBiolightActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
            case 2:
                BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) this.obj;
                i2 = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                Objects.requireNonNull(bloodOxygenPercentageValberiaActivity);
                locationSourceSettingsActivity = bloodOxygenPercentageValberiaActivity;
                // Breaks instead of returning, so the shared startActivity after the switch opens
                // location settings.
                intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                break;
            case 3:
                BloodPressureTensiometerActivity bloodPressureTensiometerActivity = (BloodPressureTensiometerActivity) this.obj;
                i2 = BloodPressureTensiometerActivity.NO_FLAGS;
                Objects.requireNonNull(bloodPressureTensiometerActivity);
                // Request code 2 returns the user's answer to the Bluetooth enable prompt to this
                // activity's result callback.
                bloodPressureTensiometerActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            case 4:
                ElectrocardiographyActivity electrocardiographyActivity = (ElectrocardiographyActivity) this.obj;
                int i3 = ElectrocardiographyActivity.DEFAULT_INDEX;
                Objects.requireNonNull(electrocardiographyActivity);
                electrocardiographyActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            case 5:
                ScanBraceletActivity scanBraceletActivity = (ScanBraceletActivity) this.obj;
                int i4 = ScanBraceletActivity.DEFAULT_VALUE;
                Objects.requireNonNull(scanBraceletActivity);
                locationSourceSettingsActivity = scanBraceletActivity;
                // The same shared location settings launch as action 2, with the bracelet scan
                // screen as the context.
                intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                break;
            case 6:
                ScanGlucoseMeterActivity scanGlucoseMeterActivity = (ScanGlucoseMeterActivity) this.obj;
                i2 = ScanGlucoseMeterActivity.defaultResult;
                Objects.requireNonNull(scanGlucoseMeterActivity);
                scanGlucoseMeterActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            case 7:
                ScanIxdadexTensiometerActivity scanIxdadexTensiometerActivity = (ScanIxdadexTensiometerActivity) this.obj;
                i2 = ScanIxdadexTensiometerActivity.resultCanceled;
                Objects.requireNonNull(scanIxdadexTensiometerActivity);
                scanIxdadexTensiometerActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            case 8:
                ScanPulseOximeterActivity scanPulseOximeterActivity = (ScanPulseOximeterActivity) this.obj;
                i2 = ScanPulseOximeterActivity.resultCanceled;
                Objects.requireNonNull(scanPulseOximeterActivity);
                locationSourceSettingsActivity = scanPulseOximeterActivity;
                intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                break;
            case 9:
                ScanTensiometerActivity scanTensiometerActivity = (ScanTensiometerActivity) this.obj;
                i2 = ScanTensiometerActivity.ZERO;
                Objects.requireNonNull(scanTensiometerActivity);
                locationSourceSettingsActivity = scanTensiometerActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI built from this app's package name opens this app's own details
                // page.
                intent.setData(Uri.fromParts("package", scanTensiometerActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
            case 10:
                ScanWristTensiometerActivity scanWristTensiometerActivity = (ScanWristTensiometerActivity) this.obj;
                i2 = ScanWristTensiometerActivity.defaultResult;
                Objects.requireNonNull(scanWristTensiometerActivity);
                scanWristTensiometerActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            default:
                // Any number not listed, including 11, is taken to mean the wrist tensiometer
                // settings screen.
                WristTensiometerSettingsActivity wristTensiometerSettingsActivity = (WristTensiometerSettingsActivity) this.obj;
                // The sync flag is set and the connection timer started before startScan, so both
                // are already in effect when the scan begins.
                wristTensiometerSettingsActivity.syncDateTimeRequested = true;
                wristTensiometerSettingsActivity.connectionTimer.start();
                // runOnUiThread runs the enable runnable at once when called on the UI thread and
                // otherwise queues it there.
                wristTensiometerSettingsActivity.runOnUiThread(new WristTensiometerEnableRunnable(wristTensiometerSettingsActivity, 0));
                wristTensiometerSettingsActivity.startScan();
                return;
        }
        // Reached only from actions 2, 5 and 8, each of which assigns a location settings intent
        // and its context before breaking.
        locationSourceSettingsActivity.startActivity(intent);
    }
}
