/*
 * Handles a dialog button press for one of several screens, chosen by the action number fixed at
 * construction. Each number expects one activity class in obj and casts to it, so a mismatched
 * pair fails with ClassCastException on click. Most branches open a system screen (this app's
 * details page, notification listener settings or location settings) or ask the system to enable
 * Bluetooth. Action 4 may show another dialog on the main screen, and action 6 configures and
 * starts a user registration session on the scale screen. Any number not listed, such as 8, is
 * treated as the pulse oximeter scan screen.
 */
package app.health.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Objects;

import base.BaseActivity;
import ixdadex.IxdadexGender;
import ixdadex.IxdadexOptionKey;
import ixdadex.IxdadexUserDataKey;

public final class ActivityActionClickListener implements DialogInterface.OnClickListener {
    /**
     * action selects the branch in onClick and obj holds the screen that branch acts on; both are
     * set once in the constructor and never change.
     */
    public final int action;
    public final Object obj;

    /**
     * The activity is stored as a plain Object so that each branch can cast it to the class its
     * action number expects.
     */
    public ActivityActionClickListener(BaseActivity baseActivity, int i) {
        this.action = i;
        this.obj = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Context locationSourceSettingsActivity;
        Intent intent;
        // Branches that end in break share the startActivity call after the switch; branches that
        // return either launch their own intent or need no launch.
        switch (this.action) {
            case 0:
                BloodOxygenPercentageBiolightActivity bloodOxygenPercentageBiolightActivity = (BloodOxygenPercentageBiolightActivity) this.obj;
                int i2 = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                // Throws NullPointerException if the listener was built with a null activity,
                // before any intent is created.
                Objects.requireNonNull(bloodOxygenPercentageBiolightActivity);
                locationSourceSettingsActivity = bloodOxygenPercentageBiolightActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package URI built from this app's own package name points the settings
                // screen at this app's details page, where its permissions are listed.
                intent.setData(Uri.fromParts("package", bloodOxygenPercentageBiolightActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
            case 1:
                BloodOxygenPercentageValberiaActivity bloodOxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) this.obj;
                int i3 = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                Objects.requireNonNull(bloodOxygenPercentageValberiaActivity);
                locationSourceSettingsActivity = bloodOxygenPercentageValberiaActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", bloodOxygenPercentageValberiaActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
            case 2:
                // This intent is launched by the shared startActivity after the switch, with this
                // activity as the context.
                locationSourceSettingsActivity = (BraceletSettingsActivity) this.obj;
                int i4 = BraceletSettingsActivity.ZERO_VALUE;
                Objects.requireNonNull(locationSourceSettingsActivity);
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                break;
            case 3:
                GlucoseLevelActivity glucoseLevelActivity = (GlucoseLevelActivity) this.obj;
                int i5 = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(glucoseLevelActivity);
                // Request code 2 identifies this Bluetooth enable request when the user's answer
                // comes back to the activity's result callback.
                glucoseLevelActivity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                return;
            case 4:
                MainActivity mainActivity = (MainActivity) this.obj;
                // The oxygen usage question is shown only when no answer is stored under that
                // preference key; the current dialog is dismissed either way.
                if (!mainActivity.prefs.contains("pref_currentPersonUsesOxygen")) {
                    mainActivity.showOxygenUsageDialog();
                }
                dialogInterface.dismiss();
                return;
            case 5:
                locationSourceSettingsActivity = (MiScaleActivity) this.obj;
                int i6 = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull(locationSourceSettingsActivity);
                // Like action 2, this breaks so the shared launch after the switch opens location
                // settings.
                intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                break;
            case 6:
                IxdadexActivity ixdadexActivity = (IxdadexActivity) this.obj;
                // The gender key is held in a local because both gender branches below store under
                // it.
                IxdadexUserDataKey genderKey = IxdadexUserDataKey.GenderKey;
                ixdadexActivity.progressDialog.setMessage(ixdadexActivity.getString(R.string.register_user_scale));
                ixdadexActivity.progressDialog.show();
                HashMap hashMap = new HashMap();
                // The user data map collects height, birth date and gender and is later nested
                // into the session options as one value.
                hashMap.put(IxdadexUserDataKey.HeightKey, new BigDecimal(ixdadexActivity.personHeight));
                hashMap.put(IxdadexUserDataKey.DateOfBirthKey, ixdadexActivity.personBirthday);
                // Only the exact text Masculino maps to Male; any other value, including a
                // different letter case, maps to Female.
                if (ixdadexActivity.personGender.equals("Masculino")) {
                    hashMap.put(genderKey, IxdadexGender.Male);
                } else {
                    hashMap.put(genderKey, IxdadexGender.Female);
                }
                // A new map replaces any earlier measurementConfig, so options from a previous
                // session do not carry over; every option is in place before startScaleSession is
                // called below.
                ixdadexActivity.measurementConfig = new HashMap<>();
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.ReadMeasurementRecordsKey, Boolean.TRUE);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.ConnectionWaitTimeKey, Long.valueOf(60000));
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.RegisterNewUserKey, Boolean.TRUE);
                // The whole user data map built above becomes a single option value under
                // UserDataKey.
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.UserDataKey, hashMap);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.UserIndexKey, Integer.valueOf(1));
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.AllowAccessToIxdadexExtendedMeasurementRecordsKey, Boolean.TRUE);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.AllowControlOfReadingPositionToMeasurementRecordsKey, Boolean.TRUE);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.SequenceNumberOfFirstRecordToReadKey, Integer.valueOf(1));
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.DatabaseChangeIncrementValueKey, 0L);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.UserDataUpdateFlagKey, Boolean.TRUE);
                ixdadexActivity.measurementConfig.put(IxdadexOptionKey.ConsentCodeKey, 526);
                // The session starts against the stored scale address only after the progress
                // message is showing and all options are set.
                ixdadexActivity.startScaleSession(ixdadexActivity.scaleAddress);
                return;
            case 7:
                ScanElectrocardiographActivity scanElectrocardiographActivity = (ScanElectrocardiographActivity) this.obj;
                int i7 = ScanElectrocardiographActivity.defaultResult;
                Objects.requireNonNull(scanElectrocardiographActivity);
                locationSourceSettingsActivity = scanElectrocardiographActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", scanElectrocardiographActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
            // Any action number not matched above lands here and expects obj to be the pulse
            // oximeter scan screen.
            default:
                ScanPulseOximeterBiolightActivity scanPulseOximeterBiolightActivity = (ScanPulseOximeterBiolightActivity) this.obj;
                int i9 = ScanPulseOximeterBiolightActivity.resultDefault;
                Objects.requireNonNull(scanPulseOximeterBiolightActivity);
                locationSourceSettingsActivity = scanPulseOximeterBiolightActivity;
                intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", scanPulseOximeterBiolightActivity.getPackageName(), null));
                locationSourceSettingsActivity.startActivity(intent);
                return;
        }
        // Reached only from actions 2 and 5, which assign both the context and the intent before
        // breaking out of the switch.
        locationSourceSettingsActivity.startActivity(intent);
    }
}
