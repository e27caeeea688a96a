/*
 * Creates threads whose names combine a fixed Location_ prefix, the given name and a per-factory
 * counter.
 */
package util.location;

import app.device.EnumNames;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocationThreadFactory implements ThreadFactory {

    public final AtomicInteger threadNumber;
    public final String prefix;

    public LocationThreadFactory(String name) {
        threadNumber = new AtomicInteger(0);
        prefix = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement gives each call a distinct number from 0 upward, even when calls race.
        return new Thread(r, EnumNames.newBuilder("Location_").append(prefix)
                .append("_").append(threadNumber.getAndIncrement()).toString());
    }
}
