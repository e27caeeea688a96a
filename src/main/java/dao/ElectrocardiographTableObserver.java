package dao;

import java.util.Set;

/**
 * Each call of a() triggers the callback's b(); the contents of the modified-table set are
 * ignored.
 */
public class ElectrocardiographTableObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public ElectrocardiographTableObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _tableNames) {
        super(_tableName, _tableNames);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
