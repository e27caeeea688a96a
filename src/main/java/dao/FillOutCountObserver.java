package dao;

import java.util.Set;

/**
 * Any call of onInvalidated() is passed on to the callback's invalidate(), regardless of the tables listed.
 */
public class FillOutCountObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData observerCallback;

    public FillOutCountObserver(androidx.lifecycle.ComputableLiveData _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void onInvalidated(Set<String> modifiedTables) {
        observerCallback.invalidate();
    }
}
