/*
 * Lazily created singleton whose overridden methods, and the shared mainExecutor, forward every
 * call to a replaceable delegate, so swapping the delegate redirects all of them.
 */
package app.executor;

import java.util.concurrent.Executor;

public class CachedMediaBase extends android.support.v4.media.a_2 {
    /**
     * volatile lets the unlocked first read in getInstance see a fully built instance.
     */
    public static volatile CachedMediaBase INSTANCE;

    public static final Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // The delegate is read again on each execute, so a replacement affects later commands.
            getInstance().delegate.o(command);
        }
    };

    public android.support.v4.media.a_2 delegate = new DefaultDelegate();

    public CachedMediaBase() {
    }

    public static CachedMediaBase getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        // The second null check inside the lock stops two racing threads from each creating an
        // instance.
        synchronized (CachedMediaBase.class) {
            if (INSTANCE == null) {
                INSTANCE = new CachedMediaBase();
            }
        }
        return INSTANCE;
    }

    @Override
    public void o(Runnable runnable) {
        delegate.o(runnable);
    }

    @Override
    public void S(Runnable runnable) {
        delegate.S(runnable);
    }

    @Override
    public boolean G() {
        return delegate.G();
    }

}
