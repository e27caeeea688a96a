package dao;

import java.util.Set;

/**
 * Every call of a() is relayed to the callback's b(), ignoring which tables changed.
 */
public class StepCountObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public StepCountObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
