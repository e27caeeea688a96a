/*
 * Turns each Room invalidation of the constructor's tables into a call to invalidate on the held
 * ComputableLiveData, which then recomputes; it ignores which tables changed.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class SurveyTypeObserver extends InvalidationTracker.Observer {
    public final ComputableLiveData<?> callback;

    public SurveyTypeObserver(final ComputableLiveData<?> callback, final String table, final String... more) {
        super(table, more);
        this.callback = callback;
    }

    @Override
    public void onInvalidated(@NonNull Set<String> tables) {
        this.callback.invalidate();
    }
}
