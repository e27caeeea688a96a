package dao;

import java.util.Set;

/**
 * Forwards every a() call to the callback's b(), whatever tables the set names.
 */
public class WeightMeasurementObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public WeightMeasurementObserver(androidx.lifecycle.c_2 callback, String tableName, String... otherTables) {
        super(tableName, otherTables);
        this.observerCallback = callback;
    }

    @Override
    public void a(Set<String> set) {
        this.observerCallback.b();
    }
}
