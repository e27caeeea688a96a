/*
 * Holds the API client, an executor and the create-player endpoint URL, along with the current
 * person's UUID and token from shared preferences. The constructor loads both once; call
 * loadEndpointUrl or loadPersonCredentials again to pick up later changes.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;

import java.util.concurrent.Executor;

public class PlayerCreationHelper {
    public final CheckAppApi repository;
    public final Executor executor;
    public SharedPreferences preferences;
    public String endpointUrl;
    public String personToken;
    public String personUuid;

    public PlayerCreationHelper(Application application, CheckAppApi repository, Executor executor) {
        this.repository = repository;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        this.loadEndpointUrl();
        this.loadPersonCredentials();
    }

    public final void loadEndpointUrl() {
        // Null when no endpoint is selected; otherwise a base B becomes
        // B/api-tarjeta/checkapp/create-player/.
        this.endpointUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.endpointUrl != null) {
            this.endpointUrl += "/api-tarjeta/checkapp/create-player/";
        }
    }

    public final void loadPersonCredentials() {
        this.personUuid = preferences.getString("pref_currentPersonUUID", "1");
        // A missing token reads as "" here, while a missing UUID reads as "1".
        this.personToken = preferences.getString("pref_currentPersonToken", "");
    }
}
