package r7;

import android.os.Bundle;

/**
 * Stand-in for Firebase Crashlytics' AnalyticsEventLogger (not served here), under the short name the code uses: logs an
 * analytics event by name with its parameters.
 */
public interface a_2 {
    void a(String name, Bundle params);
}
