/*
 * Reads and clears the signed-in person's values in one private preferences file. An instance
 * reads through the context given to it, while clearSession is static and goes through the
 * application context.
 */
package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordalia.app.health.checkapp.app.MyApplication;

/**
 * The session of the person signed in, as the preferences hold it.
 */
public class SessionHelper {

    public static final String PREFERENCES_FILE = "com.lordalia.app.health.checkapp.preferences";

    public SharedPreferences preferences;

    public SessionHelper(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Vital-signs mode (document numbers starting with "999", set at login): home shows only the
     * vital-signs tile, and the bottom navigation and the height and oxygen prompts are left out.
     */
    public boolean hasVitalSigns() {
        // A missing key reads as false.
        return preferences.getBoolean("pref_constantes_vitales", false);
    }

    /**
     * Signs the person out: the session values go back to "0"/false and the birthday is removed,
     * as the profile's logout does.
     */
    public static void clearSession() {
        // Opens the same file as the constructor, so instances see the cleared values.
        SharedPreferences.Editor editor = MyApplication.appContext
                .getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE).edit();
        editor.putBoolean("pref_currentPersonSessionOn", false);
        // "0" marks that there is no person, for the UUID, the document id and the token alike.
        editor.putString("pref_currentPersonUUID", "0");
        editor.putString("pref_currentPersonDocumentId", "0");
        editor.putString("pref_currentPersonToken", "0");
        // Removed rather than reset, so readers get their own default.
        editor.remove("pref_currentPersonBirthday");
        editor.putBoolean("pref_currentPersonHasAgreedToTACs", false);
        // apply writes to disk in the background; the in-memory values change at once.
        editor.apply();
    }
}
