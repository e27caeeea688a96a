/*
 * Room insertion setup for the WorkName table, pairing a name with a work spec id; insertAdapter
 * binds the two fields, and the class defines no query or insert method of its own.
 */
package workdb;

import androidx.work.impl.model.WorkName;
import androidx.work.impl.model.WorkNameDao;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

public final class WorkNameDaoImpl implements WorkNameDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public WorkNameDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                WorkName workName = (WorkName) item;
                String name = workName.name;
                // Null fields bind SQL NULL, so placeholders 1 and 2 are filled in column order:
                // name, then work_spec_id.
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                String workSpecId = workName.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE keeps any existing row and drops a new one that would violate a
                // constraint, without an error.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }
}
