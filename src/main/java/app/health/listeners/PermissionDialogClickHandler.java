/*
 * Dialog button listener shared by seven screens, each chosen by a kind code, that mostly sends
 * the user to a system screen. Kind 0 opens location settings, and kind 1 opens this app's details
 * page in system settings. Kinds 4, 5 and any other value ask the system to turn Bluetooth on,
 * using request code 2. Kind 2 moves to MainActivity and kind 3 to EndpointSelectionActivity, each
 * closing the current screen. The holder is cast to the class its branch expects, so the kind must
 * match the activity passed in.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.HRMAlarmActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;

import java.util.Objects;

import app.base.BaseActivity;
import kotlin.jvm.internal.Intrinsics;
import androidx.fragment.app.FragmentActivity;

public final class PermissionDialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 5 each have their own branch. Any other value, including negatives, falls to the
     * BluetoothActivity branch.
     */
    public final int kind;
    public final Object holder; // an Activity that inherits from BaseActivity

    public PermissionDialogClickHandler(BaseActivity holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0 -> {
                Activity activity = (BloodOxygenPercentageBiolightActivity) holder;
                int DEFAULT_INDEX = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity);
                // The location settings intent names no component, so the system picks the
                // settings screen that handles that action.
                activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }

            case 1 -> {
                Activity activity = (BloodPressureIxdadexTensiometerActivity) holder;
                int defaultValue = BloodPressureIxdadexTensiometerActivity.defaultValue;
                Objects.requireNonNull(activity);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's own package name points the details screen
                // at this app, where the user can change its permissions by hand.
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }

            case 2 -> {
                Activity activity = (HRMAlarmActivity) holder;
                int defaultCode = HRMAlarmActivity.defaultCode;
                Objects.requireNonNull(activity);
                Intent intent = new Intent(activity, MainActivity.class);
                // MainActivity receives "home" under the "setBottomItem" extra key. This screen is
                // then finished, and the dialog is dismissed as well.
                intent.putExtra("setBottomItem", "home");
                activity.startActivity(intent);
                activity.finish();
                dialog.dismiss();
            }

            case 3 -> {
                Activity activity = (MainActivity) holder;
                String currentTag = MainActivity.currentTag;
                Objects.requireNonNull(activity);
                Intent refreshMainActivity = new Intent(activity, EndpointSelectionActivity.class);
                // The target is EndpointSelectionActivity. CLEAR_TOP closes any screens above an
                // existing copy of it in the task, and finish closes MainActivity itself.
                refreshMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(refreshMainActivity);
                activity.finish();
            }

            case 4 -> {
                FragmentActivity activity = (ScanIxdadexActivity) holder;
                int resultCanceled = ScanIxdadexActivity.resultCanceled;
                Objects.requireNonNull(activity);
                // This action string is the value of BluetoothAdapter.ACTION_REQUEST_ENABLE. The
                // user's answer comes back to this activity's onActivityResult under request code
                // 2.
                Intent enableAdapter = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                activity.startActivityForResult(enableAdapter, 2);
            }

            case 5 -> {
                FragmentActivity activity = (WristTensiometerProgrammedMeasurementsActivity) holder;
                int DEFAULT_VALUE = WristTensiometerProgrammedMeasurementsActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity);
                Intent enableAdapter = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                // Same Bluetooth request as kind 4, with the answer arriving under the same
                // request code 2.
                activity.startActivityForResult(enableAdapter, 2);
            }

            default -> {
                FragmentActivity activity = (BluetoothActivity) holder;
                int defaultValue = BluetoothActivity.defaultValue;
                // Kotlin's parameter check throws if the holder is null, before the Bluetooth
                // request is built.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intent enableAdapter = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                activity.startActivityForResult(enableAdapter, 2);
            }
        }
    }
}
