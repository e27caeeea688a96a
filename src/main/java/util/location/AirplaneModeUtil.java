/*
 * Reports whether airplane mode is on by reading the global setting through the app's content
 * resolver.
 */
package util.location;

import android.annotation.TargetApi;
import android.provider.Settings;

import app.device.MeterRootHelper;

public class AirplaneModeUtil {

    public static String text = "";

    @TargetApi(17)
    public static boolean isAirplaneModeOn() {
        // A setting that is absent reads as 0, which means off.
        return Settings.Global.getInt(MeterRootHelper.appContext.getApplicationContext()
                .getContentResolver(), "airplane_mode_on", 0) != 0;
    }
}
