package t7;

import java.util.concurrent.Callable;

/**
 * Stand-in for Firebase Crashlytics' background initialisation of its core (not served here), under the short name the
 * code uses. Nothing is collected or sent here, so there is no work to do: it completes with no result.
 */
public class u implements Callable<Object> {
    public final v_2 core;
    public final Object settings;

    public u(v_2 core, Object settings) {
        this.core = core;
        this.settings = settings;
    }

    @Override
    public Object call() {
        return null;
    }
}
