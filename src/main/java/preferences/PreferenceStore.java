/*
 * Opens the app's private preferences file once and keeps a single Editor over it; values put
 * through that editor are saved only after commit or apply is called.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferenceStore(Context applicationContext) {
        preferences = applicationContext.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }
}
