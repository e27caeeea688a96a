/*
 * Connects Room's invalidation tracker to a ComputableLiveData: the constructor names the watched
 * tables, and any change to one of them invalidates the live data so it recomputes.
 */
package dao;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class SurveyQuestionObserver extends InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData<?> callback;
    public SurveyQuestionObserver(androidx.lifecycle.ComputableLiveData<?>
                                         listener, String table, String... tables) {
        super(table, tables);
        this.callback = listener;
    }

    @Override
    public void onInvalidated(Set<String> tables) {
        this.callback.invalidate();
    }
}
