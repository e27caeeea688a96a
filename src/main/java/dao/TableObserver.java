/*
 * Holds a ComputableLiveData and gives the table names to Room's Observer constructor. Whenever
 * the tracker reports a change to those tables, it calls owner.invalidate(), so the owner
 * recomputes its value.
 */
package dao;

import java.util.Set;

public class TableObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData owner;

    public TableObserver(androidx.lifecycle.ComputableLiveData owner, String firstTable,
                         String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        // Notifies the owner whenever an observed table changes
        owner.invalidate();
    }
}
