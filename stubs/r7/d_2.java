package r7;

import android.os.Bundle;

/**
 * Stand-in for Firebase Crashlytics' BreadcrumbAnalyticsEventReceiver (not served here), under the short name the code
 * uses: a breadcrumb source that keeps the handler registered with it; the events it receives are not turned into
 * breadcrumbs here.
 */
public class d_2 implements b_2, s7.b_2 {
    s7.a_2 handler;

    @Override
    public void a(s7.a_2 handler) {
        this.handler = handler;
    }

    @Override
    public void b(String name, Bundle params) {
    }
}
