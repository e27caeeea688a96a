package workdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import dbutil.QueryUtil;
import sqlite.BoundStatement;
import store.BoundQuery;
import store.Database;
import store.InsertAdapter;

public final class WorkTagDaoImpl implements WorkTagDao {
    public final Database database;
    public final InsertAdapter insertAdapter;

    public WorkTagDaoImpl(Database database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database) {
            @Override
            public void bind(BoundStatement statement, Object item) {
                WorkTag workTag = (WorkTag) item;
                String tag = workTag.tag;
                // A null tag or id is bound as SQL NULL instead of going to bindString.
                if (tag == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, tag);
                }
                String workSpecId = workTag.workSpecId;
                if (workSpecId == null) {
                    statement.delegate.bindNull(2);
                } else {
                    statement.delegate.bindString(2, workSpecId);
                }
            }

            @Override
            public String getSql() {
                // OR IGNORE: a row that conflicts with a constraint is skipped without error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    public List<String> getTagsForWorkSpec(String workSpecId) {
        // DISTINCT drops repeated tags, so each tag appears at most once.
        BoundQuery sqlQuery = BoundQuery.obtain("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, workSpecId);
        }
        database.checkNotMainThread();
        Cursor cursor = QueryUtil.query(database, sqlQuery, false, null);
        ArrayList<String> list;
        try {
            // Presized from the cursor's count; no matching rows give an empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed and the query recycled even when reading rows throws.
            cursor.close();
            sqlQuery.recycle();
        }
        return list;
    }
}
