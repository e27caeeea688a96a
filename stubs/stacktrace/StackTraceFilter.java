package stacktrace;

/**
 * Stand-in for Firebase Crashlytics' stack trace trimming strategy (not served here), under the name the code uses: gives the
 * frames of a trace that are kept.
 */
public interface StackTraceFilter {
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
