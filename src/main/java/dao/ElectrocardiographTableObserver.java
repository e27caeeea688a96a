package dao;

import java.util.Set;

/**
 * Each call of onInvalidated() triggers the callback's invalidate(); the contents of the modified-table set are
 * ignored.
 */
public class ElectrocardiographTableObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public ElectrocardiographTableObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _tableNames) {
        super(_tableName, _tableNames);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
