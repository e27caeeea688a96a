package a6;

import android.os.Bundle;

/**
 * Stand-in for Firebase Crashlytics' CrashlyticsOriginAnalyticsEventLogger (not served here), under the short name the
 * code uses: logs events with the Crashlytics origin through the analytics connector, which is not served here, so the
 * events stop at this class.
 */
public class g0_2 implements r7.a_2 {
    final m7.a_2 connector;

    public g0_2(m7.a_2 connector) {
        this.connector = connector;
    }

    @Override
    public void a(String name, Bundle params) {
    }
}
