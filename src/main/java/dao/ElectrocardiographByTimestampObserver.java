package dao;

import java.util.Set;

/**
 * Each onInvalidated() call is passed to the callback's invalidate(); which tables appear in the set does not matter.
 */
public class ElectrocardiographByTimestampObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public ElectrocardiographByTimestampObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
