package dao;

import java.util.Set;

/**
 * Every call of onInvalidated() is relayed to the callback's invalidate(), ignoring which tables changed.
 */
public class StepCountObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public StepCountObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
