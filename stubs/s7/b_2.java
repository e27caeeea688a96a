package s7;

/**
 * Stand-in for Firebase Crashlytics' BreadcrumbSource (not served here), under the short name the code uses: a() registers
 * a breadcrumb handler.
 */
public interface b_2 {
    void a(a_2 handler);
}
