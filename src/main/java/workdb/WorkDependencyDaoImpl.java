/*
 * Room data access for Dependency rows, each linking a work spec id to a prerequisite id. The
 * adapter inserts links and skips duplicates. getDependentWorkIds lists the work that names a
 * given id as its prerequisite, and hasCompletedAllPrerequisites checks the workspec states of a
 * work's prerequisites.
 */
package workdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.model.Dependency;
import androidx.work.impl.model.DependencyDao;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

public final class WorkDependencyDaoImpl implements DependencyDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public WorkDependencyDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                Dependency dependency = (Dependency) item;
                String workSpecId = dependency.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, workSpecId);
                }
                String prerequisiteId = dependency.prerequisiteId;
                if (prerequisiteId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, prerequisiteId);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE: a row that would violate a constraint is skipped without error, and
                // any existing row is kept.
                return "INSERT OR IGNORE INTO `Dependency` (`work_spec_id`,`prerequisite_id`) VALUES (?,?)";
            }
        };
    }

    public List<String> getDependentWorkIds(String id) {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1);
        if (id == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, id);
        }
        database.assertNotMainThread();
        Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
        ArrayList<String> list;
        try {
            // Sized from the row count up front; no rows gives an empty list, never null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            sqlQuery.release();
        }
        return list;
    }

    /**
     * Returns {@code true} when none of the work's prerequisites is in a state other than 2.
     */
    public boolean hasCompletedAllPrerequisites(String id) {
        boolean result = true;
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)",
                1);
        if (id == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, id);
        }
        database.assertNotMainThread();
        RoomDatabase db = database;
        boolean noRow = false;
        Cursor cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
            // The SQL yields 1 when no prerequisite has a state other than 2, so 1 returns true
            // and 0 returns false. Example: prerequisites in states 2 and 1 count 1, the SQL
            // yields 0, and the method returns false. Prerequisite ids missing from workspec are
            // not counted, and a null id matches no row, so both of those cases give true.
            return cursor.moveToFirst() ? cursor.getInt(0) == 0 ? false : result : noRow;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }
}
