package s7;

/**
 * Stand-in for Firebase Crashlytics' DisabledBreadcrumbSource (not served here), under the short name the code uses: drops
 * the handlers registered with it.
 */
public class c_2 implements b_2 {
    /**
     * The handler is dropped without a word here, whereas Crashlytics' DisabledBreadcrumbSource
     * also writes a debug log line.
     */
    @Override
    public void a(a_2 handler) {
    }
}
