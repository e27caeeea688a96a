/*
 * Builds the chat, new-chat, new-message and worker endpoint URLs from one stored base endpoint
 * URL, and loads the current person's UUID and token. Each load method re-reads the base from
 * preferences, so calling it again picks up a changed endpoint. When no base is stored, the
 * matching URL field stays null rather than holding a bare path. The {chat_id} and {uuid}
 * placeholders are kept in the URLs; this class never fills them in.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;

import java.util.concurrent.Executor;
import androidx.lifecycle.MutableLiveData;

public class EndpointConfig {
    public final Executor executor;
    public final CheckAppApi api;

    public SharedPreferences prefs;

    public String chatUrl;
    public String workerUrl;
    public String newChatUrl;
    public String uuid;
    public String token;

    public String newMessageUrl;

    public EndpointConfig(Application application, CheckAppApi api, Executor executor) {
        new MutableLiveData<>();
        this.api = api;
        this.executor = executor;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        loadWorkerUrl();
        loadChatUrl();
        loadNewChatUrl();
        loadNewMessageUrl();
        loadCredentials();

    }

    /**
     * With a base B, the result is B + "/api-tarjeta/checkapp/chat/{chat_id}/"; with no base it is
     * null.
     */
    public final void loadChatUrl() {
        chatUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (chatUrl != null) {
            chatUrl = chatUrl + "/api-tarjeta/checkapp/chat/{chat_id}/";
        }
    }

    public final void loadNewChatUrl() {
        newChatUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (newChatUrl != null) {
            newChatUrl = newChatUrl + "/api-tarjeta/checkapp/nuevo-chat/";
        }
    }

    public final void loadNewMessageUrl() {
        newMessageUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (newMessageUrl != null) {
            newMessageUrl = newMessageUrl + "/api-tarjeta/checkapp/nuevo-mensaje/";
        }
    }



    public final void loadWorkerUrl() {
        workerUrl = prefs.getString("pref_selectedEndpointURL", null);
        if (workerUrl != null) {
            // Appends the path only when a base exists. The {uuid} placeholder is left in place
            // here and is not replaced with the loaded uuid field.
            workerUrl = workerUrl + "/api-tarjeta/checkapp/trabajador/{uuid}/";
        }
    }


    /**
     * Both values default to "1" when absent, so they are never null.
     */
    public final void loadCredentials() {
        uuid = prefs.getString("pref_currentPersonUUID", "1");
        token = prefs.getString("pref_currentPersonToken", "1");
    }
}
