package dao;

import androidx.lifecycle.ComputableLiveData;

import java.util.Set;

import androidx.room.InvalidationTracker;

/**
 * Registered by getLatestStepTime on sc_measurements. It requires at least one table name before
 * any extras.
 */
public class LatestTimestampObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData<?> listener;

    public LatestTimestampObserver(ComputableLiveData<?> listener, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.listener = listener;
    }

    // Called when an observed table changes; recomputes the live query.
    @Override
    public void onInvalidated(Set<String> tables)
    {
        listener.invalidate();
    }
}
