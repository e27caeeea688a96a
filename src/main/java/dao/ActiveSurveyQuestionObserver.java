package dao;

import java.util.Set;

/**
 * Passes every change to its watched tables on to owner.invalidate().
 */
public class ActiveSurveyQuestionObserver extends androidx.room.InvalidationTracker.Observer {
    public final androidx.lifecycle.ComputableLiveData owner;

    public ActiveSurveyQuestionObserver(androidx.lifecycle.ComputableLiveData owner, String table, String... rest) {
        super(table, rest);
        this.owner = owner;

    }

    @Override
    public void onInvalidated(Set<String> tables) {
        // Notifies the owner whenever an observed table changes
        owner.invalidate();

    }
}
