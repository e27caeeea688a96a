package dao;

import java.util.Set;

/**
 * Passes table and tables to its superclass and forwards every call of onInvalidated to owner.invalidate(), whatever
 * tables are passed.
 */
public class BloodOxygenRangeObserver
            extends androidx.room.InvalidationTracker.Observer
    {
        public final androidx.lifecycle.ComputableLiveData owner;

        public BloodOxygenRangeObserver(
                androidx.lifecycle.ComputableLiveData owner, final String table, final String... tables )
        {
            super( table, tables );
            this.owner = owner;
        }

        @Override
        public void onInvalidated( final Set< String > tables )
        {
            // Invalidate the owning live data so that it recomputes its value
            owner.invalidate() ;
        }
    }
