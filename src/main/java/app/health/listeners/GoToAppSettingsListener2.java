package app.health.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Dialog button that opens the details page of this app in the system settings, where a
 * permission denied for good can be granted again. The scan screens pass their own kind; every
 * kind opens the same page.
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
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
