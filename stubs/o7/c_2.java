package o7;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's component container (ComponentContainer/ComponentRuntime, not served here), under the short name
 * the code uses: the components of an app, by type.
 */
public class c_2 {
    final Map<Class<?>, Object> components = new HashMap<>();

    /** get: the component of this type, or null when none is registered. */
    public <T> T a(Class<T> type) {
        return type.cast(components.get(type));
    }

    public <T> void put(Class<T> type, T component) {
        components.put(type, component);
    }
}
