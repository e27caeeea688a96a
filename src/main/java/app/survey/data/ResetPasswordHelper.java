/*
 * Holds the API client, an executor and the reset-password endpoint URL, which is built once from
 * the endpoint selected in shared preferences.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;

import java.util.concurrent.Executor;

public class ResetPasswordHelper {
    public final CheckAppApi repository;
    public final Executor executor;
    public SharedPreferences preferences;
    public String endpointUrl;

    public ResetPasswordHelper(Application application, CheckAppApi repository, Executor executor) {
        this.repository = repository;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        this.loadEndpointUrl();
    }

    public final void loadEndpointUrl() {
        // Stays null when no endpoint is selected; otherwise the base gets
        // /api-tarjeta/checkapp/reset-password/ appended.
        this.endpointUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.endpointUrl != null) {
            this.endpointUrl += "/api-tarjeta/checkapp/reset-password/";
        }
    }
}
