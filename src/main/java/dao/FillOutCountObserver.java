package dao;

import java.util.Set;

/**
 * Any call of a() is passed on to the callback's b(), regardless of the tables listed.
 */
public class FillOutCountObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 observerCallback;

    public FillOutCountObserver(androidx.lifecycle.c_2 _observerCallback, String _tableName, String... _rest) {
        super(_tableName, _rest);
        observerCallback = _observerCallback;
    }

    @Override
    public void a(Set<String> modifiedTables) {
        observerCallback.b();
    }
}
