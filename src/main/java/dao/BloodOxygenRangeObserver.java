package dao;

import java.util.Set;

/**
 * Passes table and tables to its superclass and forwards every call of a to owner.b(), whatever
 * tables are passed.
 */
public class BloodOxygenRangeObserver
            extends o1.e_2.c_2
    {
        public final androidx.lifecycle.c_2 owner;

        public BloodOxygenRangeObserver(
                androidx.lifecycle.c_2 owner, final String table, final String... tables )
        {
            super( table, tables );
            this.owner = owner;
        }

        @Override
        public void a( final Set< String > tables )
        {
            // Invalidate the owning live data so that it recomputes its value
            owner.b() ;
        }
    }
