/*
 * Room access to WorkTag rows, each pairing a tag with a work spec id. insertAdapter adds tags and
 * ignores duplicates, and getTagsForWorkSpecId reads back the distinct tags of one work spec.
 */
package workdb;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.model.WorkTag;
import androidx.work.impl.model.WorkTagDao;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

public final class WorkTagDaoImpl implements WorkTagDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public WorkTagDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                WorkTag workTag = (WorkTag) item;
                String tag = workTag.tag;
                // A null tag or id binds SQL NULL in its placeholder rather than leaving it
                // unbound.
                if (tag == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, tag);
                }
                String workSpecId = workTag.workSpecId;
                if (workSpecId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, workSpecId);
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE: a row that would violate a constraint, such as a duplicate, is
                // dropped without an error.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            }
        };
    }

    public List<String> getTagsForWorkSpecId(String workSpecId) {
        // DISTINCT: a tag stored twice for the same id appears only once in the result.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        if (workSpecId == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, workSpecId);
        }
        database.assertNotMainThread();
        Cursor cursor = DBUtil.query(database, sqlQuery, false, null);
        ArrayList<String> list;
        try {
            // A null or unknown workSpecId matches no rows and yields an empty list, not null.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            cursor.close();
            sqlQuery.release();
        }
        return list;
    }
}
