package dao;

import java.util.Set;

/**
 * Forwards every onInvalidated() call to the callback's invalidate(), whatever tables the set names.
 */
public class WeightMeasurementObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public WeightMeasurementObserver(androidx.lifecycle.ComputableLiveData callback, String tableName, String... otherTables) {
        super(tableName, otherTables);
        this.observerCallback = callback;
    }

    @Override
    public void onInvalidated(Set<String> set) {
        this.observerCallback.invalidate();
    }
}
