/*
 * Shares one dialog click listener across several screens. The kind given at construction picks
 * the branch in onClick, and target is cast to the activity type that branch expects. Branches
 * open the app's system details screen, ask to turn on Bluetooth, open location settings, write a
 * preference, or call a method on the activity.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity;
import com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;

import base.BaseActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Must match the activity passed in; a mismatched pair throws ClassCastException at the cast
     * in onClick.
     */
    public final int kind;
    /**
     * Held as Object and cast per branch, so the compiler cannot check that kind and activity
     * agree.
     */
    public final Object target;

    /**
     * Any BaseActivity is accepted, but each kind only works with the one subclass its branch
     * casts to.
     */
    public SettingsDialogClickListener(final BaseActivity v, final int i) {
        this.kind = i;
        this.target = v;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0:
                ((BloodPressureIxdadexTensiometerActivity) target).showPinCodeWarningDialog();
                break;
            case 1:
                {
                    Activity activity = (BloodPressureWristTensiometerActivity) target;
                    Intent intent = new Intent();
                    // Opens the system details screen for this app, addressed by a package URI
                    // built from the activity's package name.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    break;
                }
            case 2:
                {
                    MainActivity mainActivity = (MainActivity) target;
                    // apply writes the preference asynchronously, so the dialog is dismissed
                    // without waiting for the write.
                    mainActivity.prefsEditor.putBoolean("pref_currentPersonUsesOxygen", false);
                    mainActivity.prefsEditor.apply();
                    dialog.dismiss();
                    break;
                }
            case 3:
                {
                    Activity activity = (ScanIxdadexActivity) target;
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    break;
                }
            case 4:
                {
                    FragmentActivity activity = (ScanPulseOximeterValberiaActivity) target;
                    // Request code 2 comes back to that activity's onActivityResult with the
                    // user's answer.
                    activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                    break;
                }
            case 5:
                {
                    Activity activity = (ScanWristTensiometerActivity) target;
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(intent);
                    break;
                }
            case 6:
                ((WeightActivity) target).openAppSettings();
                break;
            // Every kind above 6 lands here and assumes a
            // WristTensiometerProgrammedMeasurementsActivity target.
            default:
                {
                    Activity activity = (WristTensiometerProgrammedMeasurementsActivity) target;
                    // Opens the system location settings, not settings for this app.
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    break;
                }
        }
    }
}
