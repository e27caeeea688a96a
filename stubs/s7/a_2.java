package s7;

/**
 * Stand-in for Firebase Crashlytics' BreadcrumbHandler (not served here), under the short name the code uses.
 */
public interface a_2 {
}
