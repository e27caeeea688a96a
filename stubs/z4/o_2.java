package z4;

import v4.i_2;

/**
 * Stand-in for Google's data-transport WorkInitializer (not served here), under the short name the code uses: the
 * event store (b) whose active contexts are scheduled again on the scheduler (c).
 */
public class o_2 {
    public final Store b;
    public final Scheduler c;

    public o_2(Store store, Scheduler scheduler) {
        this.b = store;
        this.c = scheduler;
    }

    public interface Store {
        Iterable<i_2> U();
    }

    public interface Scheduler {
        void b(i_2 context, int attempt);
    }
}
