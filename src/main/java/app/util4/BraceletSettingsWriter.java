package app.util4;

import android.content.SharedPreferences;

import app.device.BleUtils;
import bracelet.BraceletCommands;
import bracelet.DeviceSettings;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

/**
 * Each setter first saves the value to SharedPreferences, then mirrors it to the bracelet. The
 * bracelet write is skipped when no service is connected, so the saved value can differ from the
 * device.
 */
public class BraceletSettingsWriter {

    /**
     * Sets the preferred hand.
     *
     * @param hand    the preferred hand
     * @param whichHatValue    whether the left or right hand is preferred
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param service a reference to the ZhBraceletService
     */
    public static void setPreferredHand(String hand, boolean whichHatValue, SharedPreferences.Editor prefsEd, ZhBraceletService service) {
        // commit values to SHARED PREFS
        prefsEd.putString("pref_currentPersonPreferredHand", hand);
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefsEd.apply();

        // write settings to bracelet
        if (service != null) {
            Boolean wearWay = whichHatValue;
            // The key strings are the ones BleUtils stores the bracelet settings under and must
            // stay exactly as written.
            BleUtils.putBooleanPreference(service.prefs, "wear_way", wearWay);
        }
    }

    /**
     * Sets the Do Not Disturb mode.
     *
     * @param dndModeValue    whether the Do Not Disturb mode should be enabled
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param service a reference to the ZhBraceletService
     */
    public static void setDoNotDisturb(boolean dndModeValue, SharedPreferences.Editor prefsEd, ZhBraceletService service) {
        // commit values to shared prefs
        prefsEd.putBoolean("pref_braceletDoNotDisturbMode", dndModeValue);
        prefsEd.apply();

        // write settings to bracelet
        if (service != null) {
            BleUtils.putBooleanPreference(service.prefs, "not_disturb", dndModeValue);

            if (dndModeValue) {
                // The command argument is 1 when the mode is enabled and 0 otherwise. The same
                // pattern is used in the setters below.
                service.writeBytes(BraceletCommands.buildFlagCommand(1));
            } else {
                service.writeBytes(BraceletCommands.buildFlagCommand(0));
            }
        }
    }

    /**
     * Sets the hour format.
     *
     * @param timePrefValue    the time format
     * @param whichHatValue    whether the 24 or 12 hour format is preferred
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param service a reference to the ZhBraceletService
     */
    public static void setHourFormat(String timePrefValue, boolean whichHatValue, SharedPreferences.Editor prefsEd, ZhBraceletService service) {
        // commit values to SHARED PREFS
        prefsEd.putString("pref_braceletHourFormat", timePrefValue);
        prefsEd.apply();

        // write settings to bracelet
        if (service != null) {
            // true selects one hour format and false the other. The string timePrefValue is stored
            // only in SharedPreferences.
            BleUtils.putBooleanPreference(service.prefs, "colock_type", whichHatValue);

            if (whichHatValue) {
                service.writeBytes(BraceletCommands.buildSwitchCommand(1));
            } else {
                service.writeBytes(BraceletCommands.buildSwitchCommand(0));
            }
        }
    }

    /**
     * Sets value of the "Light screen on hand lift" setting.
     *
     * @param lightOnHandLiftValue    whether the setting should be enabled
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param service a reference to the ZhBraceletService
     */
    public static void setLightScreenOnLift(boolean lightOnHandLiftValue, SharedPreferences.Editor prefsEd, ZhBraceletService service) {
        // commit values to SHARED PREFS
        prefsEd.putBoolean("pref_braceletLightScreenOnHandLift", lightOnHandLiftValue);
        prefsEd.apply();

        // write settings to bracelet
        if (service != null) {
            BleUtils.putBooleanPreference(service.prefs, "taiwan", lightOnHandLiftValue);

            if (lightOnHandLiftValue) {
                service.writeBytes(BraceletCommands.buildTypeCommand(1));
            } else {
                service.writeBytes(BraceletCommands.buildTypeCommand(0));
            }
        }
    }

    /**
     * Sets value of the "notify incoming call" setting.
     *
     * @param value    whether the Bracelet will notify about incoming calls
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param settings the bracelet settings
     */
    public static void setIncomingCallNotify(boolean value, SharedPreferences.Editor prefsEd, DeviceSettings settings) {
        // commit values to SHARED PREFS
        prefsEd.putBoolean("pref_braceletNotifyIncomingCall", value);
        // Unlike the service-based setters, there is no null check here: settings must be
        // non-null, or this throws.
        prefsEd.apply();

        // write settings to bracelet
        BleUtils.putBooleanPreference(settings, "reminde_call", value);
    }

    /**
     * Sets value of the "notify incoming sms" setting.
     *
     * @param value    whether the Bracelet will notify about incoming SMS
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param settings the bracelet settings
     */
    public static void setIncomingSmsNotify(boolean value, SharedPreferences.Editor prefsEd, DeviceSettings settings) {
        // commit values to SHARED PREFS
        prefsEd.putBoolean("pref_braceletNotifyIncomingSMS", value);
        // Same precondition as setIncomingCallNotify: settings non-null.
        prefsEd.apply();

        // write settings to bracelet
        BleUtils.putBooleanPreference(settings, "reminde_mms", value);
    }

    /**
     * Sets the unit system used by Bracelet.
     *
     * @param unitPrefValue    the unit system used by Bracelet
     * @param whichHatValue    whether the Imperial or Metric system is preferred
     * @param prefsEd a reference to SharedPreferences.Editor
     * @param service a reference to the ZhBraceletService
     */
    public static void setUnitSystem(String unitPrefValue, boolean whichHatValue, SharedPreferences.Editor prefsEd, ZhBraceletService service) {
        // commit values to SHARED PREFS
        prefsEd.putString("pref_braceletUnitSystem", unitPrefValue);
        prefsEd.apply();

        // write settings to bracelet
        if (service != null) {
            // true selects one unit system and false the other. The string unitPrefValue is stored
            // only in SharedPreferences.
            BleUtils.putBooleanPreference(service.prefs, "device_unit", whichHatValue);

            if (whichHatValue) {
                service.writeBytes(BraceletCommands.buildModeCommand(1));
            } else {
                service.writeBytes(BraceletCommands.buildModeCommand(0));
            }
        }
    }
}
