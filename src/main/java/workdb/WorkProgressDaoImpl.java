/*
 * Room deletes on the WorkProgress table, either for one work spec id or for every row. Each
 * delete acquires its SharedSQLiteStatement, binds any parameter, executes it in a transaction,
 * then ends the transaction and releases the statement.
 */
package workdb;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.work.impl.model.WorkProgressDao;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {
    public final RoomDatabase database;
    public final SharedSQLiteStatement deleteStatement;
    public final SharedSQLiteStatement deleteAllStatement;

    public WorkProgressDaoImpl(RoomDatabase database) {
        this.database = database;
        new AtomicBoolean(false);
        // SharedSQLiteStatement compiles its query once and hands it out through acquire; the
        // caller must give it back with release.
        deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    public void delete(String workSpecId) {
        database.assertNotMainThread();
        SupportSQLiteStatement statement = deleteStatement.acquire();
        // A null id binds NULL, and work_spec_id=NULL matches nothing, so no rows are deleted.
        if (workSpecId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workSpecId);
        }
        database.beginTransaction();
        try {
            statement.execute();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            deleteStatement.release(statement);
            throw e;
        }
        // The success path repeats the catch block's order: end the transaction first, then
        // release the statement.
        database.endTransaction();
        deleteStatement.release(statement);
    }

    public void deleteAll() {
        database.assertNotMainThread();
        // Same acquire, transaction and release order as delete, with no parameter to
        // bind.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.execute();
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            database.endTransaction();
            this.deleteAllStatement.release(statement);
            throw e;
        }
        database.endTransaction();
        this.deleteAllStatement.release(statement);
    }
}
