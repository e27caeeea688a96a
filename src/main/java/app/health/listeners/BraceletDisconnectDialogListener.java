/*
 * Performs one of four dialog-button actions, chosen by the type set at construction. The bracelet
 * branch unbinds the connected bracelet. It clears the MAC stored in the service's preferences,
 * disconnects the GATT link, drops the screen's saved bracelet name and MAC, hides the disconnect
 * button and confirms with a toast. The other branches request Bluetooth, or open the app's
 * details settings or location settings.
 */
package app.health.listeners;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import bluetooth.BluetoothSupport;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ScanMiScaleActivity;
import com.melrenia.zhbraceletsdk.service.BraceletService;

import java.util.Objects;

import base.BaseActivity;

// Dialog button handler shared by several screens; type selects the screen's action.
public final class BraceletDisconnectDialogListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick. 0 is the Ixdadex tensiometer screen, 1 bracelet settings, 2 the
     * Mi scale, and any other value the Mi scale scan screen. target must be that branch's
     * activity class, or the cast throws ClassCastException.
     */
    public final int type;
    /**
     * Held as Object and cast per branch in onClick.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (type) {
            case 0:
                final BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity) target;
                final int i = BloodPressureIxdadexTensiometerActivity.defaultValue;
                Objects.requireNonNull(activity);
                // The result returns to the activity's onActivityResult with request code 2.
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                break;
            case 1:

                final BraceletSettingsActivity activity1 = (BraceletSettingsActivity) target;
                // Both a bound service and enabled Bluetooth are required. Otherwise the click
                // does nothing: no message appears and every saved bracelet preference stays as it
                // is.
                if (activity1.braceletService != null) {
                    if (BluetoothSupport.isBluetoothEnabled(activity1.getApplicationContext())) {
                        final BraceletService service = activity1.braceletService;
                        // commit() writes the empty ble_mac synchronously before the GATT
                        // disconnect below. The screen's own editor further down uses apply(),
                        // which writes asynchronously.
                        final SharedPreferences.Editor editor = service.prefs.getPrefs().edit();
                        editor.putString("ble_mac", "");
                        editor.commit();
                        final BluetoothGatt gatt = service.bluetoothGatt;
                        // bluetoothGatt is null when no link was opened, and then the disconnect
                        // is skipped.
                        if (gatt != null) {
                            gatt.disconnect();
                        }
                        activity1.preferencesEditor.remove("pref_connectedBraceletName");
                        activity1.preferencesEditor.remove("pref_connectedBraceletMAC");
                        // The bound flag is stored as false rather than removed, so a later read
                        // gets false instead of its default.
                        activity1.preferencesEditor.putBoolean("pref_connectedBraceletIsBound", false);
                        activity1.preferencesEditor.apply();
                        activity1.disconnectButton.setVisibility(View.GONE);
                        Toast.makeText(activity1.getApplicationContext(), R.string.msg_act_bracelet_settings_disconnected_bracelet, Toast.LENGTH_LONG).show();
                        // This break only leaves the switch early; the outer break covers the case
                        // where a check failed.
                        break;
                    }
                }
                break;
            case 2:

                final MiScaleActivity activity2 = (MiScaleActivity) target;
                final int order = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull(activity2);
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI opens this app's own details page.
                final Uri uri = Uri.fromParts("package", activity2.getPackageName(), null);
                intent.setData(uri);
                activity2.startActivity(intent);
                break;
            default:

                final ScanMiScaleActivity activity3 = (ScanMiScaleActivity) target;
                final int i1 = ScanMiScaleActivity.resultCanceled;
                Objects.requireNonNull(activity3);
                // Opens the system location settings; nothing is expected back.
                final Intent intent1 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity3.startActivity(intent1);
        }
    }

    /**
     * position becomes type; the activity's class is checked only by the cast in onClick.
     */
    public BraceletDisconnectDialogListener(final BaseActivity activity, final int position) {
        type = position;
        target = activity;
    }
}
