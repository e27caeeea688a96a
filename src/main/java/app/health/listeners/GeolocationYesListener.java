/*
 * Picks the target page from actionCode when the positive button is tapped and starts a view
 * intent for it from the activity. The dialog is always dismissed afterwards, whether or not any
 * app could open the page.
 */
package app.health.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;

/**
 * "Yes" to installing the Huawei mobile services (HMS Core) from the geolocation test: action 2
 * opens its page in the installed AppGallery, action 1 (no AppGallery) its page on the web.
 */
public final class GeolocationYesListener implements DialogInterface.OnClickListener {
    public final GeolocationTestActivity activity;
    /**
     * Only 2 is tested. 1 and every other value fall through to the web page.
     */
    public final int actionCode;

    public GeolocationYesListener(GeolocationTestActivity activity, int actionCode) {
        this.activity = activity;
        this.actionCode = actionCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (actionCode == 2) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.huawei.hwid"));
            // Pinning the package lets only that store app handle the market link. If it is
            // absent, startActivity throws ActivityNotFoundException, which is caught and logged
            // below.
            intent.setPackage("com.huawei.appmarket");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/app/C10132067"));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e, "No app can open the HMS Core page.");
        }
        dialog.dismiss();
    }
}
