package dao;

import java.util.Set;

/**
 * Any a() call triggers the callback's b(), whatever the modified-table set contains.
 */
public class StepCountListObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public StepCountListObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
