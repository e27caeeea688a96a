/*
 * Logs each incoming analytics message at verbose level, then hands its name and params bundle to
 * one of two handlers, chosen by the params' origin value.
 */
package app.crashreport;

import android.os.Bundle;
import android.util.Log;

import java.util.Locale;

public class AnalyticsEventListener implements m7.a_2.b_2 {

    public r7.b_2 crashlyticsHandler;

    public r7.b_2 defaultHandler;

    public void a(int i, Bundle bundle) {
        String message = String.format(
                Locale.US,
                "Analytics listener received message. ID: %d, Extras: %s",
                i,
                bundle);
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
            Log.v("FirebaseCrashlytics", message, null);
        }

        // Without a name the message is only logged and no handler is called.
        String name = bundle.getString("name");

        Bundle params = bundle.getBundle("params");

        // An absent params bundle becomes an empty one, so the origin lookup cannot fail and the
        // handler never gets null; such events go to defaultHandler.
        if (params == null) {
            params = new Bundle();
        }

        // Events with origin "clx" go to the first handler, all others to the default one.
        if (name != null) {
            r7.b_2 handler;

            if ("clx".equals(params.getString("_o"))) {
                handler = crashlyticsHandler;
            } else {
                handler = defaultHandler;
            }

            if (handler != null) {
                handler.b(name, params);
            }
        }
    }
}
