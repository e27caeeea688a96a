/*
 * Bundles the API client, the person DAO and an executor with the login endpoint URL, which is
 * built from the endpoint selected in shared preferences.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;
import dao.PersonDao;

import java.util.concurrent.Executor;

public class LoginHelper {
    public final CheckAppApi repository;
    public final PersonDao dataSource;
    public final Executor executor;
    public SharedPreferences preferences;
    public String loginUrl;

    public LoginHelper(Application application, CheckAppApi repository, PersonDao dataSource, Executor executor) {
        this.repository = repository;
        this.dataSource = dataSource;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        // The URL is read once here; call loadLoginUrl again after the selected endpoint changes.
        this.loadLoginUrl();
    }

    public final void loadLoginUrl() {
        // With no endpoint selected this stays null instead of becoming a bare path; a base B
        // becomes B/api-tarjeta/checkapp/login/.
        this.loginUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.loginUrl != null) {
            this.loginUrl += "/api-tarjeta/checkapp/login/";
        }
    }
}
