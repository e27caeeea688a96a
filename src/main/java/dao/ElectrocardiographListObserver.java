package dao;

import java.util.Set;

/**
 * Relays each a() call to the callback's b(); the set of modified tables is not inspected.
 */
public class ElectrocardiographListObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public ElectrocardiographListObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
