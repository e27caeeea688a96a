/*
 * Dialog button listener that performs one of twelve activity-specific branches, chosen by kind.
 * The actions are: opening this app's details settings screen, asking the user to enable
 * Bluetooth, opening location settings, calling showTensiometerBound, going from chat back to
 * endpoint selection, saving an oxygen preference, or closing a Bluetooth activity. Each case
 * casts the stored target to one fixed activity class, so whoever creates the listener must pair
 * each kind with that class. Some kinds run the same action on different activities: 0 and 9; 1
 * and 8; and 2, 6, 7 and 10.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScanBLETensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanGlucoseMeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterActivity;
import com.lordalia.app.health.checkapp.activity.ScanWeighingMachineActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

import base.BaseActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Held as Object, so a mismatched kind and target shows up only as a ClassCastException on
     * click. Kinds outside 0 to 10 fall to the default branch, which expects a BluetoothActivity.
     */
    public final Object target;
    // selects which activity's dialog action this listener performs
    public final int kind;

    public DialogClickListener(final BaseActivity target, final int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch(this.kind) {
            case 0: {
                Activity activity = (BloodOxygenPercentageActivity)this.target;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // Uri.fromParts builds a package: URI naming this app, so the settings screen
                // opens on this app's own details page.
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            }
            case 1: {
                FragmentActivity activity = (BloodOxygenPercentageValberiaActivity)this.target;
                // The activity must match request code 2 in onActivityResult to learn whether the
                // user turned Bluetooth on.
                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                break;
            }
            case 2: {
                Activity activity = (BloodPressureBleTensiometerActivity)this.target;
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;
            }
            case 3: {
                BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity)this.target;
                activity.showTensiometerBound();
                break;
            }
            case 4: {
                Activity activity = (ChatActivity)this.target;
                Intent intent = new Intent(activity, EndpointSelectionActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an EndpointSelectionActivity already in the task
                // and clears the activities above it, and finish then also closes the chat screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 5: {
                MainActivity activity = (MainActivity)this.target;
                activity.prefsEditor.putBoolean("pref_currentPersonUsesOxygen", true);
                // apply writes the preference asynchronously. Apart from the default branch, this
                // is the only case that closes the dialog itself.
                activity.prefsEditor.apply();
                dialog.dismiss();
                break;
            }
            case 6: {
                Activity activity = (ScanBLETensiometerActivity)this.target;
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;
            }
            case 7: {
                Activity activity = (ScanGlucoseMeterActivity)this.target;
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;
            }
            case 8: {
                FragmentActivity activity = (ScanPulseOximeterActivity)this.target;
                activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 2);
                break;
            }
            case 9: {
                Activity activity = (ScanWeighingMachineActivity)this.target;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
                break;
            }
            case 10: {
                Activity activity = (WristTensiometerSettingsActivity)this.target;
                activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;
            }
            default: {
                Activity activity = (BluetoothActivity)this.target;
                // Cancelling first runs any cancel listener on the dialog, and only then is the
                // Bluetooth activity finished.
                dialog.cancel();
                activity.finish();
            }
        }
    }
}
