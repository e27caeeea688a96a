/*
 * Invalidation-tracker observer that marks its ComputableLiveData invalid whenever any watched
 * table changes, which triggers a recompute of that live data.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class SurveyObserver extends InvalidationTracker.Observer {

    public final androidx.lifecycle.ComputableLiveData<?> callback;
    public SurveyObserver(androidx.lifecycle.ComputableLiveData<?> listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.callback.invalidate();
    }
}
