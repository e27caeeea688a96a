package dao;

import androidx.lifecycle.ComputableLiveData;

import java.util.Set;

import o1.e_2;

/**
 * Holds the live data to invalidate. It takes one required table name plus any number of further
 * tables.
 */
public class CompositeListenerObserver extends e_2.c_2
{
    public final ComputableLiveData<?> listener;

    public CompositeListenerObserver(ComputableLiveData<?> listener, String firstTable, String... rest)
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
