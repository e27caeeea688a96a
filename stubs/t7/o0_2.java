package t7;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Crashlytics' task utilities (not served here), under the short name the code uses.
 */
public class o0_2 {
    /** The executor that continues tasks. */
    public static final ExecutorService a = Executors.newSingleThreadExecutor();
}
