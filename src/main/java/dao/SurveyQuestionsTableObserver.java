/*
 * Connects Room's table invalidation tracking to a ComputableLiveData. The report query uses it to
 * recompute when surveys, people_survey or survey_questions change.
 */
package dao;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.room.InvalidationTracker;

import java.util.Set;

public class SurveyQuestionsTableObserver extends InvalidationTracker.Observer {

    private final ComputableLiveData<?> callback;

    public SurveyQuestionsTableObserver(
            ComputableLiveData<?> callback, String tableName, String... others) {
        // The first table name and any extra names form the set of tables this observer watches.
        super(tableName, others);
        this.callback = callback;
    }

    @Override
    public void onInvalidated(@NonNull Set<String> tables) {
        // Ignores which tables changed and always requests a full recompute.
        callback.invalidate();
    }
}
