/*
 * Room data access for the Preference table of string keys and nullable long values.
 * insertPreference writes through insertAdapter inside a transaction, while getLongValue runs a
 * one-parameter SELECT and returns the first row's value; both first check that they are off the
 * main thread via assertNotMainThread.
 */
package workdb;

import android.database.Cursor;

import androidx.work.impl.model.Preference;
import androidx.work.impl.model.PreferenceDao;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;

public final class PreferenceDaoImpl implements PreferenceDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertAdapter;

    public PreferenceDaoImpl(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Object item) {
                Preference preference = (Preference) item;
                String key = preference.mKey;
                // A null field is bound as SQL NULL rather than skipped, so both placeholders are
                // always filled.
                if (key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, key);
                }
                Long value = preference.mValue;
                if (value == null) {
                    statement.bindNull(2);
                } else {
                    long longValue = value;
                    statement.bindLong(2, longValue);
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE: on a uniqueness conflict, the existing conflicting row is deleted
                // before this one is inserted.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }
        };
    }

    public Long getLongValue(String key) {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        if (key == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, key);
        }
        database.assertNotMainThread();
        RoomDatabase db = database;
        Long missing = null;
        Cursor cursor = DBUtil.query(db, sqlQuery, false, null);
        try {
            // Null when no row matches or the stored value is NULL; a null key also returns null,
            // since `key`=NULL is never true in SQL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : missing;
        } finally {
            cursor.close();
            // The cursor is closed and the query released back to Room's pool even if reading
            // throws.
            sqlQuery.release();
        }
    }

    public void insertPreference(Preference preference) {
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            insertAdapter.insert(preference);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
