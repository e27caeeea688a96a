/*
 * Creates threads through the platform default factory, wrapping each Runnable in c_2 with 0, and
 * gives every thread the same name.
 */
package app.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

import app.threading.c_2;

public class NamedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;
    public final String name;

    // constructors
    public NamedThreadFactory(final String name) {
        delegate = Executors.defaultThreadFactory();
        // A null name fails here, at construction, rather than later when a thread is named.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public Thread newThread(final Runnable r) {
        final Thread thread = delegate.newThread(new c_2(r, 0));
        thread.setName(name);
        return thread;
    }
}
