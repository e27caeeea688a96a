package o7;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase's OptionalProvider (not served here), under the short name the code uses: a component that may
 * become available later. a() hands its provider to the handler at once when it is set, or else once b() sets it.
 */
public class x_2<T> implements o8.a_2<T> {
    final List<o8.a_2.a_3> handlers = new ArrayList<>();
    o8.b_2<T> provider;

    public void a(o8.a_2.a_3 handler) {
        o8.b_2<T> available;
        synchronized (this) {
            available = provider;
            if (available == null) {
                handlers.add(handler);
            }
        }
        if (available != null) {
            handler.a(available);
        }
    }

    public void b(o8.b_2<T> provider) {
        List<o8.a_2.a_3> waiting;
        synchronized (this) {
            this.provider = provider;
            waiting = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (o8.a_2.a_3 handler : waiting) {
            handler.a(provider);
        }
    }
}
