/*
 * Builds the change-password endpoint URL from the stored base endpoint URL once, at construction.
 * It keeps the API and executor handed in for the caller's use.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;

import java.util.concurrent.Executor;

public class PasswordChangeConfig {
    public final Executor executor;
    public final CheckAppApi api;

    public SharedPreferences prefs;

    public String changePasswordUrl;


    public PasswordChangeConfig(Application application, CheckAppApi api, Executor executor) {
        this.api = api;
        this.executor = executor;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        loadChangePasswordURL();
        prefs.getString("pref_currentPersonUUID", "1");
        prefs.getString("pref_currentPersonToken", "1");
    }

    /**
     * Leaves changePasswordUrl null when no base endpoint is stored. Otherwise it appends
     * "/api-tarjeta/checkapp/change-password/" to the base.
     */
    private void loadChangePasswordURL() {
        changePasswordUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (changePasswordUrl != null) {
            changePasswordUrl = changePasswordUrl + "/api-tarjeta/checkapp/change-password/";
        }
    }


}
