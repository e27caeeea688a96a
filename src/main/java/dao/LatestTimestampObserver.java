package dao;

import androidx.lifecycle.ComputableLiveData;

import java.util.Set;

import o1.e_2;

/**
 * Registered by getFirstStepTime on sc_measurements. It requires at least one table name before
 * any extras.
 */
public class LatestTimestampObserver extends e_2.c_2
{
    public final ComputableLiveData<?> listener;

    public LatestTimestampObserver(ComputableLiveData<?> listener, String firstTable, String... rest)
    {
        super(firstTable, rest);
        this.listener = listener;
    }

    // Called when an observed table changes; recomputes the live query.
    @Override
    public void a(Set<String> tables)
    {
        listener.invalidate();
    }
}
