/*
 * Creates threads through the platform default factory, wrapping each Runnable in c_2 with 0. Each
 * thread is named with the base name and a counter that starts at 0, so base "io" gives "io[0]",
 * then "io[1]"; because the counter is an AtomicInteger, concurrent calls get distinct indices.
 */
package app.threading;

import app.device.EnumNames;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import app.threading.c_2;

public class CountingThreadFactory implements ThreadFactory {

    public final ThreadFactory delegate;

    public final String name;

    public final AtomicInteger counter;

    public CountingThreadFactory(String name) {
        this.counter = new AtomicInteger();
        this.delegate = Executors.defaultThreadFactory();
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        final Thread thread = delegate.newThread(new c_2(r, 0));
        final int index = counter.getAndIncrement();
        // Only sets the builder's starting capacity; the resulting name does not depend on it.
        final int capacity = EnumNames.lengthPlus(this.name, 13);
        final String name = new StringBuilder(capacity)
                .append(this.name)
                .append("[")
                .append(index)
                .append("]")
                .toString();
        thread.setName(name);
        return thread;
    }
}
