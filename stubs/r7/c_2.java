package r7;

import android.os.Bundle;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Firebase Crashlytics' BlockingAnalyticsEventLogger (not served here), under the short name the code uses:
 * logs events through the logger it wraps; the events it receives are not waited for here.
 */
public class c_2 implements a_2, b_2 {
    final a_2 logger;

    public c_2(a_2 logger, int timeout, TimeUnit unit) {
        this.logger = logger;
    }

    @Override
    public void a(String name, Bundle params) {
        logger.a(name, params);
    }

    @Override
    public void b(String name, Bundle params) {
    }
}
