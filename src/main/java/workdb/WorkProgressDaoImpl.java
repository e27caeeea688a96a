package workdb;

import java.util.concurrent.atomic.AtomicBoolean;

import sqlite.BoundStatement;
import store.Database;
import store.SharedStatement;

public final class WorkProgressDaoImpl implements WorkProgressDao {
    public final Database database;
    public final SharedStatement deleteStatement;
    public final SharedStatement deleteAllStatement;

    public WorkProgressDaoImpl(Database database) {
        this.database = database;
        new AtomicBoolean(false);
        deleteStatement = new SharedStatement(database) {
            @Override
            public String getSql() {
                return "DELETE from WorkProgress where work_spec_id=?";
            }
        };
        deleteAllStatement = new SharedStatement(database) {
            @Override
            public String getSql() {
                return "DELETE FROM WorkProgress";
            }
        };
    }

    public void deleteByWorkSpecId(String workSpecId) {
        database.checkNotMainThread();
        // Acquired before the transaction starts; it must be released on both the failure and the
        // success path.
        BoundStatement statement = deleteStatement.acquire();
        if (workSpecId == null) {
            statement.delegate.bindNull(1);
        } else {
            statement.delegate.bindString(1, workSpecId);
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
        // Release follows endTransaction, so the statement stays held until the transaction
        // finishes.
        database.endTransaction();
        SharedStatement shared = deleteStatement;
        // Release the shared statement if this call used it.
        if (statement == shared.statement) {
            shared.inUse.set(false);
        }
    }

    public void deleteAll() {
        database.checkNotMainThread();
        // Same acquire, transaction and release order as deleteByWorkSpecId, with no parameter to
        // bind.
        BoundStatement statement = this.deleteAllStatement.acquire();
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
        SharedStatement shared = this.deleteAllStatement;
        // Release the shared statement if this call used it.
        if (statement == shared.statement) {
            shared.inUse.set(false);
        }
    }
}
