package dao;

import java.util.Set;

/**
 * Observes firstTable plus any tables in rest, and holds the owner it reports to.
 */
public class TableObserver extends o1.e_2.c_2 {
    public final androidx.lifecycle.c_2 owner;

    public TableObserver(androidx.lifecycle.c_2 owner, String firstTable,
                         String... rest) {
        super(firstTable, rest);
        this.owner = owner;
    }

    @Override
    public void a(Set<String> tables) {
        // Notifies the owner whenever an observed table changes
        owner.b();
    }
}
