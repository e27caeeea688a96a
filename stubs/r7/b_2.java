package r7;

import android.os.Bundle;

/**
 * Stand-in for Firebase Crashlytics' AnalyticsEventReceiver (not served here), under the short name the code uses: receives
 * an analytics event by name with its parameters.
 */
public interface b_2 {
    void b(String name, Bundle params);
}
