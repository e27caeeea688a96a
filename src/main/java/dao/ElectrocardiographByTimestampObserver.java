package dao;

import java.util.Set;

/**
 * Each a() call is passed to the callback's b(); which tables appear in the set does not matter.
 */
public class ElectrocardiographByTimestampObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public ElectrocardiographByTimestampObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
