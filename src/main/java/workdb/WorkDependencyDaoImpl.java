package workdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import dbutil.QueryUtil;
import sqlite.BoundStatement;
import store.BoundQuery;
import store.Database;
import store.InsertAdapter;

public final class WorkDependencyDaoImpl implements WorkDependencyDao {
    public final Database database;
    public final InsertAdapter insertAdapter;

    public WorkDependencyDaoImpl(Database database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database) {
            @Override
            public void bind(BoundStatement statement, Object item) {
                // Null fields are bound as SQL NULL explicitly rather than passed to bindString.
                Dependency dependency = (Dependency) item;
                String workSpecId = dependency.workSpecId;
                if (workSpecId == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, workSpecId);
                }
                String prerequisiteId = dependency.prerequisiteId;
                if (prerequisiteId == null) {
                    statement.delegate.bindNull(2);
                } else {
                    statement.delegate.bindString(2, prerequisiteId);
                }
            }

            @Override
            public String getSql() {
                // OR IGNORE: a row that violates a constraint, such as a duplicate key, is skipped
                // without error.
                return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
            }
        };
    }

    public List<String> getDependentWorkIds(String id) {
        BoundQuery sqlQuery = BoundQuery.obtain("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (id == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, id);
        }
        database.checkNotMainThread();
        Cursor cursor = QueryUtil.query(database, sqlQuery, false, null);
        ArrayList<String> list;
        try {
            // Presized to the row count; an id with no dependents yields an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            // Runs even if reading fails, closing the cursor and recycling the query.
            cursor.close();
            sqlQuery.recycle();
        }
        return list;
    }

    /**
     * Returns {@code true} when none of the work's prerequisites is in a state other than 2.
     */
    public boolean hasNoPrerequisites(String id) {
        boolean result = true;
        BoundQuery sqlQuery = BoundQuery.obtain("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)",
                1);
        if (id == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, id);
        }
        database.checkNotMainThread();
        Database db = database;
        boolean noRow = false;
        Cursor cursor = QueryUtil.query(db, sqlQuery, false, null);
        try {
            // COUNT(*)=0 yields 1 when no prerequisite is outside state 2, or when none exist,
            // which maps to true; no row gives false.
            return cursor.moveToFirst() ? cursor.getInt(0) == 0 ? false : result : noRow;
        } finally {
            cursor.close();
            sqlQuery.recycle();
        }
    }
}
