/*
 * Holds listeners as map keys, each with the constant value TRUE. Adding the same listener twice
 * keeps one entry at its first position, and removing an absent listener does nothing.
 */
package app.pipeline;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps registered listeners as the keys of listenerMap, in the order they were added; subclasses
 * forward each callback to every key.
 */
public class ListenerRegistry {

    public final Map<Object, Object> listenerMap;

    public ListenerRegistry(int initialCapacity) {
        // The capacity is never below 4; for example, a request of 0 or of a negative number
        // becomes 4, which LinkedHashMap accepts.
        this.listenerMap = new LinkedHashMap<>(Math.max(initialCapacity, 4));
    }

    public void add(Object listener) {
        listenerMap.put(listener, Boolean.TRUE);
    }

    public void remove(Object listener) {
        listenerMap.remove(listener);
    }
}
