/*
 * Sends the user to a store page for the package named in the URIs, picking the store by
 * storeType: 1 for the Play Store, 2 for AppGallery, and any other value does nothing. Each branch
 * asks the package manager which activities handle the store's own URI scheme. It launches the
 * first one belonging to that store's package with an explicit component, and otherwise opens the
 * store's web page through a plain VIEW intent.
 */
package app.health.listeners;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

import java.util.List;

public final class StoreRedirectListener implements DialogInterface.OnClickListener {
    public final GeolocationTestActivity activity;
    public final int storeType;

    public StoreRedirectListener(GeolocationTestActivity geolocationTestActivity, int storeType) {
        this.activity = geolocationTestActivity;
        this.storeType = storeType;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        GeolocationTestActivity geolocationTestActivity = this.activity;
        int type = this.storeType;
        final int defaultCode = GeolocationTestActivity.defaultCode;
        // This stays false unless a store activity was started, and it decides whether the web
        // fallback runs.
        boolean launched = false;
        if (type == 1) {
            // Opens the listing in the Play Store app if installed, otherwise on the web
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.huawei.hwid"));
            // Flags 0 returns matching activities without restricting them to defaults; an empty
            // list skips straight to the web fallback.
            List<ResolveInfo> queryIntentActivities = geolocationTestActivity.getPackageManager().queryIntentActivities(intent, 0);
            int index = 0;
            while (true) {
                if (index >= queryIntentActivities.size()) {
                    break;
                } else if (queryIntentActivities.get(index).activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                    ActivityInfo activityInfo = queryIntentActivities.get(index).activityInfo;
                    ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                    // These flags start the store in its own task and clear activities above the
                    // target there, rather than stacking it on this app's task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Setting the component pins the intent to the matching store activity, so no
                    // chooser appears when several apps handle the scheme.
                    intent.setComponent(componentName);
                    geolocationTestActivity.startActivity(intent);
                    launched = true;
                    break;
                } else {
                    index++;
                }
            }
            if (!launched) {
                geolocationTestActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.huawei.hwid")));
            }
        } else if (type == 2) {
            // Opens the listing in the AppGallery app if installed, otherwise on the web
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("appmarket://details?id=com.huawei.hwid"));
            // This is the same search as the first branch, with the other scheme and store
            // package.
            List<ResolveInfo> queryIntentActivities = geolocationTestActivity.getPackageManager().queryIntentActivities(intent, 0);
            int index = 0;
            while (true) {
                if (index >= queryIntentActivities.size()) {
                    break;
                } else if (queryIntentActivities.get(index).activityInfo.applicationInfo.packageName.equals("com.huawei.appmarket")) {
                    ActivityInfo activityInfo2 = queryIntentActivities.get(index).activityInfo;
                    ComponentName componentName2 = new ComponentName(activityInfo2.applicationInfo.packageName, activityInfo2.name);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(componentName2);
                    geolocationTestActivity.startActivity(intent);
                    launched = true;
                    break;
                } else {
                    index++;
                }
            }
            if (!launched) {
                // Reached when no installed activity of the store package handles the scheme,
                // including an empty query result.
                geolocationTestActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://appgallery.cloud.huawei.com/marketshare/app/C10132067")));
            }
        }
    }
}
