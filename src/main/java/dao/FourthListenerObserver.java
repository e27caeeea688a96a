/*
 * Links Room's invalidation tracker to one ComputableLiveData: the superclass keeps the watched
 * table names, at least one required, and a change to any of them invalidates the listener so its
 * query reruns.
 */
package dao;

import androidx.lifecycle.ComputableLiveData;

import java.util.Set;

import androidx.room.InvalidationTracker;

public class FourthListenerObserver extends InvalidationTracker.Observer
{
    public final ComputableLiveData<?> listener;

    public FourthListenerObserver(ComputableLiveData<?> listener, String firstTable, String... rest)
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
