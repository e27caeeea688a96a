/*
 * Reads the bracelet settings (saved MAC, height, weight, calibration pressure and heart rate)
 * from one private SharedPreferences file, each getter falling back to a fixed default when its
 * key is absent, and stores the two support flags through BleUtils.putIntPreference. Every getter
 * opens the file again through getPrefs, so the held context must stay usable for as long as this
 * object is.
 */
package bracelet;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceSettings {

    public Context context;

    public DeviceSettings(Context context) {
        this.context = context;
    }

    public SharedPreferences getPrefs() {
        // Every getter reads this one file name, so renaming it hides all values saved earlier.
        return context.getSharedPreferences("zjw_zhbracelet_device_tools", context.MODE_PRIVATE);
    }

    public String getBleMac() {
        SharedPreferences prefs = getPrefs();
        // Returns an empty string when no device has been saved, and StopScanConnectTask treats
        // empty as nothing to connect to.
        return prefs.getString("ble_mac", "");
    }

    /**
     * 获取身高(cm)
     */
    public int getHeight() {
        SharedPreferences prefs = getPrefs();
        int result = prefs.getInt("user_height", 170);
        return result;
    }

    /**
     * 获取体重(kg)
     */
    public int getWeight() {
        SharedPreferences prefs = getPrefs();
        int result = prefs.getInt("user_weight", 65);
        return result;
    }

    /**
     * 获取校准时的起始压(mmhg)
     */
    public int getCalibrationSystolic() {
        SharedPreferences prefs = getPrefs();
        // The default 120 applies when no calibration was saved; buildHeartRateRangeCommand clamps
        // whatever is returned to 0–250 before it is sent.
        int result = prefs.getInt("user_calibration_sbp", 120);
        return result;
    }

    /**
     * 获取校准时的起始心率
     */
    public int getCalibrationHeartRate() {
        SharedPreferences prefs = getPrefs();
        int result = prefs.getInt("user_calibration_hr", 70);
        return result;
    }

    /**
     * 保存手环是否支持心电
     */
    public void setEcgSupported(int value) {
        app.device.BleUtils.putIntPreference(this, "is_support_ecg", value);
    }

    /**
     * 保存手环是否支持脉搏波
     */
    public void setPpgSupported(int value) {
        app.device.BleUtils.putIntPreference(this, "is_support_ppg", value);
    }
}
