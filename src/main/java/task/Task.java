/*
 * Base for cancellable work units that carry a LocationCallback and a retry count.
 */
package task;

import app.location3.LocationCallback;

public abstract class Task {

    public LocationCallback callback;

    public int retryCount;
    public abstract void execute();

    public abstract void cancel();
}
