package dao;

import java.util.Set;

/**
 * Relays each onInvalidated() call to the callback's invalidate(); the set of modified tables is not inspected.
 */
public class ElectrocardiographListObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public ElectrocardiographListObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
