/*
 * Room invalidation-tracker observer for the tables given to its constructor; whenever any of them
 * changes, it invalidates the held ComputableLiveData so it recomputes.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class BloodPressureObserver extends
        InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData<?> callback;
    public BloodPressureObserver(androidx.lifecycle.ComputableLiveData<?>
                                         listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.callback.invalidate();
    }
}
