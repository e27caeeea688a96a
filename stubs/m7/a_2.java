package m7;

import android.os.Bundle;

/**
 * Stand-in for Firebase's AnalyticsConnector (not served here), under the short name the code uses: a() registers a
 * listener for the events of an origin and returns its handle, or null when the origin is refused.
 */
public interface a_2 {
    a_3 a(String origin, b_2 listener);

    /** Stand-in for AnalyticsConnectorHandle: a registration. */
    interface a_3 {
    }

    /** Stand-in for AnalyticsConnectorListener: told of each analytics message (its id and extras). */
    interface b_2 {
        void a(int id, Bundle extras);
    }
}
