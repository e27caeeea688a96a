/*
 * Handles a dialog button press by running one screen-specific action chosen by type, whichever
 * button was pressed. The branches re-show a PIN warning, open a system settings page, close or
 * replace a screen, or ask the system to enable Bluetooth. target is cast to the class its branch
 * needs only when the button is pressed, so a wrong pairing fails at that moment.
 */
package app.health.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScanTensiometerActivity;

import java.util.Objects;

import base.BaseActivity;

// Dialog button handler shared by several screens; type selects the screen's action.
public final class ActivityDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 Ixdadex PIN warning, 1 app details settings, 2 closing the ECG detail, 3 location settings,
     * 4 MainActivity to LoginActivity, any other value the Bluetooth-enable request. target must
     * be that branch's activity class.
     */
    public final int type;
    /**
     * Set once in the constructor and held as Object, so one class can serve unrelated screens.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog,  int n) {
        switch (type) {
            case 0:
                final BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity) target;
                final int i = BloodPressureIxdadexTensiometerActivity.defaultValue;
                activity.showPinCodeWarningDialog();
                break;
            case 1:
                final ElectrocardiographyActivity activity2 = (ElectrocardiographyActivity) target;
                final int z = ElectrocardiographyActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity2);
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI carrying this app's package name makes the settings screen open
                // on this app's own details page.
                final Uri fromParts = Uri.fromParts("package", activity2.getPackageName(), null);
                intent.setData(fromParts);
                activity2.startActivity(intent);
                break;
            case 2:
                final ElectrocardiographyDetailActivity activity3 = (ElectrocardiographyDetailActivity) target;
                final String str = ElectrocardiographyDetailActivity.packageName;
                Objects.requireNonNull(activity3);
                // The dialog is dismissed explicitly before the activity finishes.
                dialog.dismiss();
                activity3.finish();
                break;
            case 3:
                final GlucoseLevelActivity activity4 = (GlucoseLevelActivity) target;
                final int num = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(activity4);
                final Intent intent2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity4.startActivity(intent2);
                break;
            case 4:
                final MainActivity activity5 = (MainActivity) target;
                final String s = MainActivity.currentTag;
                Objects.requireNonNull(activity5);
                final Intent intent3 = new Intent(activity5, LoginActivity.class);
                // CLEAR_TOP together with finish() below removes MainActivity, so Back from the
                // login screen does not return to it.
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity5.startActivity(intent3);
                activity5.finish();
                break;
            default:
                final ScanTensiometerActivity activity6 = (ScanTensiometerActivity) target;
                final int k = ScanTensiometerActivity.ZERO;
                Objects.requireNonNull(activity6);
                // The user's answer comes back to ScanTensiometerActivity's onActivityResult
                // tagged with request code 2, so that code must match what the activity checks.
                activity6.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
        }
    }

    /**
     * Any BaseActivity is accepted here; the branch-specific class is checked only by the cast in
     * onClick.
     */
    public ActivityDialogListener(final BaseActivity activity, final int position) {
        type = position;
        target = activity;
    }
}
