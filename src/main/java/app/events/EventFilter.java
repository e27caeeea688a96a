package app.events;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import y5.a0_2;
import y5.h_2;

public final class EventFilter {
    public m7.a_2.b_2 dispatcher;
    /**
     * The forwarder reads this set through the filter on every event, so replacing it later takes
     * effect without re-registering.
     */
    public Set<String> allowedEvents;

    public EventFilter(b6.a_2 context, m7.a_2.b_2 dispatcher) {
        this.dispatcher = dispatcher;

        // Initialize empty set for allowed events list, before the forwarder can run
        this.allowedEvents = new HashSet();

        // Create event forwarder
        EventForwarder forwarder = new EventForwarder(this);

        // Wrap the forwarder in a task and run it on the SDK's executor
        h_2 taskExecutor = context.a;
        Objects.requireNonNull(taskExecutor);
        a0_2 task = new a0_2(taskExecutor, forwarder);
        taskExecutor.a.execute(task);
    }
}
