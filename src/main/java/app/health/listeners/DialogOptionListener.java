/*
 * Answers a dialog button press with one action chosen by type. The actions are a cancellation
 * toast, a Bluetooth-enable request, opening app details or location settings, finishing the
 * survey screen, or handing the dialog and button index to SurveyDetailFragment4. Unlike the
 * sibling listeners it accepts any Activity. Only the default branch uses the dialog and button
 * arguments.
 */
package app.health.listeners;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import app.survey.SurveyDetailFragment4;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BraceletSettingsActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.ScanElectrocardiographActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ScanPulseOximeterBiolightActivity;
import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;

import java.util.Objects;

// Dialog button handler shared by several screens; type selects the screen's action.
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    /**
     * 0 bracelet settings, 1 Mi scale, 2 electrocardiograph scan, 3 Ixdadex scan, 4 pulse oximeter
     * scan, 5 survey detail. Anything else goes to SurveyDetailFragment4. target must match the
     * chosen branch's class.
     */
    public final int type;
    /**
     * Held as Object and cast per branch when a button is pressed.
     */
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialog, final int i) {
        switch (type) {
            case 0:
                final BraceletSettingsActivity activity = (BraceletSettingsActivity) target;
                final int i1 = BraceletSettingsActivity.ZERO_VALUE;
                // Only reports the cancellation; no preference, service or connection is touched.
                Toast.makeText(activity.getApplicationContext(), R.string.msg_act_bracelet_settings_disconnect_bracelet_cancelled, Toast.LENGTH_LONG).show();
                break;
            case 1:
                final MiScaleActivity activity1 = (MiScaleActivity) target;
                final int num = MiScaleActivity.NO_VALUE;
                Objects.requireNonNull(activity1);
                // The result returns to MiScaleActivity's onActivityResult with request code 2.
                activity1.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                break;
            case 2:
                final ScanElectrocardiographActivity activity2 = (ScanElectrocardiographActivity) target;
                final int v = ScanElectrocardiographActivity.defaultResult;
                Objects.requireNonNull(activity2);
                // Same request code 2 as the scale branch, delivered to
                // ScanElectrocardiographActivity instead.
                activity2.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                break;
            case 3:
                final ScanIxdadexTensiometerActivity activity3 = (ScanIxdadexTensiometerActivity) target;
                final int z = ScanIxdadexTensiometerActivity.resultCanceled;
                Objects.requireNonNull(activity3);
                final Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI makes the settings page show this app's details.
                final Uri fromParts = Uri.fromParts("package", activity3.getPackageName(), null);
                intent.setData(fromParts);
                activity3.startActivity(intent);
                break;
            case 4:
                final ScanPulseOximeterBiolightActivity activity4 = (ScanPulseOximeterBiolightActivity) target;
                final int x = ScanPulseOximeterBiolightActivity.resultDefault;
                Objects.requireNonNull(activity4);
                // Opens the system location settings; no result is requested.
                final Intent intent2 = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                activity4.startActivity(intent2);
                break;
            case 5:
                final SurveyDetailActivity activity5 = (SurveyDetailActivity) target;
                final int flag = SurveyDetailActivity.NONE;
                // Finishing the screen returns to whatever lies below it in the back stack.
                activity5.finish();
                break;
            default:
                // This is the only branch that passes on the dialog and the button index. Its cast
                // to Activity cannot fail, because the constructor only takes an Activity.
                SurveyDetailFragment4.finishActivityOnDismiss((Activity) target, dialog, i);
        }
    }

    /**
     * paramInt becomes type.
     */
    public DialogOptionListener(final Activity activity, final int paramInt) {
        type = paramInt;
        target = activity;
    }
}
