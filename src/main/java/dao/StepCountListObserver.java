package dao;

import java.util.Set;

/**
 * Any onInvalidated() call triggers the callback's invalidate(), whatever the modified-table set contains.
 */
public class StepCountListObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public StepCountListObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
