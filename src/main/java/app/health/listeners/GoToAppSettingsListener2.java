/*
 * Opens the system application-details screen for the app that owns the given activity, by sending
 * the settings action with a package URI built from the activity's package name.
 */
package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "Go to app settings" button of the permission explanation dialogs: opens this app's details
 * page in the system settings, where the refused permission can be granted. kind names the screen
 * that shows the dialog (0 oximeter, 2 BLE tensiometer, 3 tensiometer scan, 4 glucose meter scan,
 * 5 oximeter scan, 6 weight, 7 wrist tensiometer settings); every screen gets the same page.
 */
public final class GoToAppSettingsListener2 implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int kind;

    public GoToAppSettingsListener2(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme with the app's own package name selects which app's details page
        // opens. The null fragment leaves the URI without one.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
