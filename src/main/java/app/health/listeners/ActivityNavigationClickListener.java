/*
 * Handles a dialog button press by casting the stored activity to the screen that kind names and
 * starting that screen's follow-up intent. Each listener holds one kind and one activity, both
 * fixed at construction. The pressed button (which) and the dialog itself are never read, so every
 * button this listener is attached to does the same thing.
 */
package app.health.listeners;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterValberiaActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * kind picks the target type; a mismatch fails the cast. Kinds 0 (oxygen) and 1 (BLE tensiometer)
 * ask to turn Bluetooth on, and kind 2 returns from chat to login. Kinds 3, 4 and default open
 * location settings for the ECG, Valberia scan and weight screens.
 */
public final class ActivityNavigationClickListener implements DialogInterface.OnClickListener {

    /**
     * Fixed per instance; any value other than 0 to 4 falls into the default branch.
     */
    public final int kind;
    /**
     * Stored as Object, so a wrong activity type only shows up as a ClassCastException when the
     * button is pressed.
     */
    public final Object target;

    public ActivityNavigationClickListener(AppCompatActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (kind) {

            case 0: {
                final BloodOxygenPercentageActivity activity = (BloodOxygenPercentageActivity) target;
                // Request code 2 is what the activity's onActivityResult receives when the
                // Bluetooth prompt closes.
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                break;
            }

            case 1: {
                final BloodPressureBleTensiometerActivity activity = (BloodPressureBleTensiometerActivity) target;
                activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                break;
            }

            case 2: {
                final ChatActivity activity = (ChatActivity) target;
                Intent intent = new Intent(activity, LoginActivity.class);
                // With CLEAR_TOP, a LoginActivity already in the task is brought forward and the
                // activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                // Finishing the chat screen keeps it from staying in the back stack behind login.
                activity.finish();
                break;
            }

            case 3: ((ElectrocardiographyActivity) target).startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)); break;

            case 4: ((ScanPulseOximeterValberiaActivity) target).startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)); break;

            default: ((WeightActivity) target).startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)); break;

        }

    }

}
