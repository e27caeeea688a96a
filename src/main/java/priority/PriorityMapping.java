/*
 * Maps three Priority constants to the int codes 0, 1 and 2 and back, using tables built once in
 * the static initializer. toValue reads the forward HashMap, fromValue reads the reverse
 * SparseArray, and each throws when there is no entry.
 */
package priority;

import app.device.ConstantNames;

import android.util.SparseArray;

import java.util.HashMap;

import scheduling.Priority;

public final class PriorityMapping {
    public static SparseArray<Priority> priorityByValue = new SparseArray();
    public static HashMap<Priority, Integer> valueByPriority = new HashMap();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        // HashMap iteration order is unspecified, so keys may arrive out of order;
        // SparseArray.append then falls back to a sorted insert, so the reverse table stays
        // correct.
        for (Priority priority : valueByPriority.keySet()) {
            priorityByValue.append(valueByPriority.get(priority).intValue(), priority);
        }
    }

    public static int toValue(Priority p) {
        Integer value = valueByPriority.get(p);
        if (value != null) {
            return value.intValue();
        }
        // Any Priority not put above, including null, ends here with IllegalStateException.
        throw new IllegalStateException("PriorityMapping is missing known Priority value " + p);
    }

    public static Priority fromValue(int value) {
        Priority priority = priorityByValue.get(value);
        if (priority != null) {
            return priority;
        }
        // Only 0, 1 and 2 are mapped, so for example fromValue(3) throws IllegalArgumentException.
        throw new IllegalArgumentException(ConstantNames.appendNumber("Unknown Priority for value ", value));
    }
}
