package t7;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Crashlytics' core (CrashlyticsCore, not served here), under the short name the code uses. Nothing
 * is collected or sent here; it holds the switch that says whether collection is on.
 */
public class v_2 {
    /** Whether crash data may be collected. */
    public final a0_2 b;
    /** The crash reporter's background worker. */
    public final Executor j = Executors.newSingleThreadExecutor();

    public v_2(a0_2 dataCollection) {
        b = dataCollection;
    }
}
