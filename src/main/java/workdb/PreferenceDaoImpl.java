package workdb;

import android.database.Cursor;

import dbutil.QueryUtil;
import sqlite.BoundStatement;
import store.BoundQuery;
import store.Database;
import store.InsertAdapter;

public final class PreferenceDaoImpl implements PreferenceDao {
    public final Database database;
    public final InsertAdapter insertAdapter;

    public PreferenceDaoImpl(Database database) {
        this.database = database;
        insertAdapter = new InsertAdapter(database) {
            @Override
            public void bind(BoundStatement statement, Object item) {
                Anchor preference = (Anchor) item;
                String key = preference.key;
                if (key == null) {
                    statement.delegate.bindNull(1);
                } else {
                    statement.delegate.bindString(1, key);
                }
                // A null value is stored as SQL NULL, which getLongValue reads back as null.
                Long value = preference.longValue;
                if (value == null) {
                    statement.delegate.bindNull(2);
                } else {
                    long longValue = value;
                    statement.delegate.bindLong(2, longValue);
                }
            }

            @Override
            public String getSql() {
                // OR REPLACE: a row that conflicts on a unique constraint is deleted and this one
                // inserted.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            }
        };
    }

    public Long getLongValue(String key) {
        BoundQuery sqlQuery = BoundQuery.obtain("SELECT long_value FROM Preference where `key`=?", 1);
        if (key == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, key);
        }
        database.checkNotMainThread();
        Database db = database;
        Long missing = null;
        Cursor cursor = QueryUtil.query(db, sqlQuery, false, null);
        try {
            // Returns null both when no row exists for the key and when the stored value is NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : missing;
        } finally {
            cursor.close();
            sqlQuery.recycle();
        }
    }

    public void insertPreference(Anchor preference) {
        database.checkNotMainThread();
        // endTransaction runs in finally whether or not insert throws; success is marked only
        // after insert.
        database.beginTransaction();
        try {
            insertAdapter.insert(preference);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
