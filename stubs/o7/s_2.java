package o7;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Firebase's LazySet (not served here), under the short name the code uses: a set of components that waits
 * as their providers (a) until it is first read, and from then on holds the values (b).
 */
public class s_2<T> {
    /** The providers whose values are not taken yet. */
    public final Set<o8.b_2<T>> a = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /** The values; null until the set is first read. */
    public volatile Set<T> b;
}
