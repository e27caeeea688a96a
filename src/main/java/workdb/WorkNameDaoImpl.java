package workdb;

import sqlite.BoundStatement;
import store.Database;
import store.InsertAdapter;

public final class WorkNameDaoImpl implements WorkNameDao {
    public final Database database;
    public final InsertAdapter insertAdapter;

    public WorkNameDaoImpl(Database database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database) {
            @Override
            public void bind(BoundStatement statement, Object item) {
                // Either column may be null; nulls are bound as SQL NULL.
                BaseFragment workName = (BaseFragment) item;
                String name = workName.name;
                if (name == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, name);
                }
                String workSpecId = workName.workSpecId;
                if (workSpecId == null) {
                    statement.delegate.bindNull(2);
                } else {
                    statement.delegate.bindString(2, workSpecId);
                }
            }

            @Override
            public String getSql() {
                // OR IGNORE: an insert that conflicts with an existing row is skipped silently and
                // the old row kept.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }
}
