/*
 * Copies a map's keys into a list, in the map's iteration order.
 */
package app.pipeline;

import java.util.ArrayList;
import java.util.Map;

public class KeyList extends ArrayList<Object> {
    public KeyList(Map map) {
        addAll(map.keySet());
    }
}
