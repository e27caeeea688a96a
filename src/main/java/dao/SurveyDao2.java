/*
 * Stores, deactivates and reads Survey rows in the surveys table through Room. The constructor
 * builds two entity adapters and two shared statements, and each write runs one of them inside a
 * transaction that commits only if the statement completes. Single-row reads map a cursor
 * synchronously on the calling thread. The list and count reads return LiveData backed by
 * ComputableLiveData, which queries on the database executor and registers a table observer on
 * first compute so that any change to surveys triggers a recompute. The two deactivation methods
 * only clear is_active, and the live queries all filter on is_active = 1, so deactivated rows drop
 * out of them.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordalia.app.health.checkapp.model.Survey;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SurveyDao2 implements SurveyDao {
    /**
     * Supplies transactions, the query executor and the invalidation tracker; every adapter,
     * shared statement and live query in this class is bound to this one instance.
     */
    @NonNull
    public final RoomDatabase database;

    /**
     * Writes a Survey with INSERT OR IGNORE, so a row that would break a constraint, such as a
     * repeated key, is skipped without an error and the stored row keeps its old values.
     */
    @NonNull
    public final EntityInsertionAdapter<Survey> insertAdapter;

    /**
     * Rewrites all eleven columns of the row whose id matches the entity; with UPDATE OR IGNORE a
     * change that would violate a constraint is skipped instead of failing, and an entity with no
     * stored row changes nothing.
     */
    @NonNull
    public final EntityDeletionOrUpdateAdapter<Survey> updateAdapter;

    /**
     * Clears is_active on rows of type 1; run by deactivateAll.
     */
    @NonNull
    public final SharedSQLiteStatement deactivateLegacyStatement;

    /**
     * Clears is_active on every row whose type is above 1; run by clearAll.
     */
    @NonNull
    public final SharedSQLiteStatement deactivateOtherStatement;

    /**
     * Only creates the adapter and statement objects; no SQL runs here, and the shared statements
     * are later reused across calls through acquire and release.
     */
    public SurveyDao2(@NonNull final RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Survey>(database) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @Nullable final Survey entity) {
                // Placeholders 1 to 11 follow the column order in createQuery; reordering either
                // side without the other would write values into the wrong columns.
                statement.bindLong(1, entity.getId());
                // Each nullable text column gets bindNull when the getter returns null, so the
                // stored value is SQL NULL.
                if (entity.getStartDate() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getStartDate());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDescription());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                statement.bindLong(5, entity.getType());
                // Booleans are stored as integers, true as 1 and false as 0, which the readers
                // turn back with a != 0 test.
                final Integer _tmp = entity.isPublished() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final Integer _tmp_1 = entity.isActive() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                statement.bindLong(8, entity.getFillOutLimit());
                // A null category id is kept as SQL NULL rather than 0, matching the isNull check
                // on the read side.
                if (entity.getCategoryId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getCategoryId());
                }
                if (entity.getCategoryName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getCategoryName());
                }
                // The refresh date is stored as the long from DateConverter.toTimestamp; when the
                // converter returns null the column gets SQL NULL.
                final Long _tmp_2 = DateConverter.toTimestamp(entity.getLatestRefreshDate());
                if (_tmp_2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_2);
                }
            }

            @NonNull
            @Override
            public String createQuery() {
                // OR IGNORE means a conflicting insert leaves the stored row as it was; a newer
                // copy of an existing survey is written by update, not by insert.
                return "INSERT OR IGNORE INTO `surveys`(`id`,`start_date`,`description`,`name`,`type`,`published`,`is_active`,`fill_out_limit`,`category_id`,`category_name`,`latest_refresh_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // lock instance that is created and never kept
        new AtomicBoolean(false);
        // Binds the same eleven SET values as the insert adapter, in the same order, plus the id
        // for the WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Survey>(database) {
            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement, @Nullable final Survey entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getStartDate() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getStartDate());
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDescription());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                statement.bindLong(5, entity.getType());
                final Integer _tmp = entity.isPublished() ? 1 : 0;
                statement.bindLong(6, _tmp);
                final Integer _tmp_1 = entity.isActive() ? 1 : 0;
                statement.bindLong(7, _tmp_1);
                statement.bindLong(8, entity.getFillOutLimit());
                if (entity.getCategoryId() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getCategoryId());
                }
                if (entity.getCategoryName() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getCategoryName());
                }
                final Long _tmp_2 = DateConverter.toTimestamp(entity.getLatestRefreshDate());
                if (_tmp_2 == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, _tmp_2);
                }
                // Placeholder 12 is the WHERE id and takes the same id as placeholder 1, so the
                // matched row keeps its id.
                statement.bindLong(12, entity.getId());
            }

            @NonNull
            @Override
            public String createQuery() {
                return "UPDATE OR IGNORE `surveys` SET `id` = ?,`start_date` = ?,`description` = ?,`name` = ?,`type` = ?,`published` = ?,`is_active` = ?,`fill_out_limit` = ?,`category_id` = ?,`category_name` = ?,`latest_refresh_date` = ? WHERE `id` = ?";
            }
        };
        this.deactivateLegacyStatement = new SharedSQLiteStatement(database) {
            @NonNull
            @Override
            public String createQuery() {
                return "UPDATE surveys SET is_active = 0 WHERE type = 1";
            }
        };
        this.deactivateOtherStatement = new SharedSQLiteStatement(database) {
            @NonNull
            @Override
            public String createQuery() {
                return "UPDATE surveys SET is_active = 0 WHERE type > 1";
            }
        };
    }

    @Override
    public void insert(final Survey newSurvey) {
        // endTransaction in finally rolls the write back unless setTransactionSuccessful was
        // reached, so an exception from the adapter leaves the table unchanged.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(newSurvey);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final Survey newSurvey) {
        this.database.beginTransaction();
        try {
            // handle returns the number of changed rows, which this method drops, so an id with no
            // stored row is not reported to the caller.
            this.updateAdapter.handle(newSurvey);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets is_active = 0 on type 1 rows only. The rows stay and can still
     * be found by findById.
     */
    @Override
    public void deactivateAll() {
        // The statement is acquired before the transaction opens and released in finally after it
        // ends, so it goes back to the shared statement on success and on failure alike.
        final SupportSQLiteStatement stmt = this.deactivateLegacyStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the affected row count, which is not used.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deactivateLegacyStatement.release(stmt);
        }
    }

    /**
     * Does not delete rows: it sets is_active = 0 on every row with type above 1 and leaves type 1
     * and lower untouched. Example: active rows of types 1, 13 and 22 end with only the type 1 row
     * active.
     */
    @Override
    public void clearAll() {
        final SupportSQLiteStatement stmt = this.deactivateOtherStatement.acquire();
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deactivateOtherStatement.release(stmt);
        }
    }

    @Override
    public Survey findById(final int id) {
        final String _sql = "SELECT * FROM surveys WHERE id = ?";
        // Pooled query with one argument slot; the finally block releases it after closing the
        // cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Runs synchronously on the caller's thread with no cancellation signal; Room asserts this
        // is not the main thread unless main-thread queries are allowed.
        final Cursor _cursor = this.database.query(_statement, null);
        try {
            // Column positions are looked up by name once before reading; getColumnIndexOrThrow
            // throws if the result lacks one of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfIsPublished = _cursor.getColumnIndexOrThrow("published");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
            final Survey _result;
            // Only the first row is read; if several rows share the id, the rest are ignored.
            if (_cursor.moveToFirst()) {
                _result = new Survey();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                final boolean _tmpIsPublished;
                // Any nonzero stored value reads back as true, so 1 or 2 give true and 0 gives
                // false.
                _tmpIsPublished = _cursor.getInt(_cursorIndexOfIsPublished) != 0;
                _result.setPublished(_tmpIsPublished);
                final boolean _tmpIsActive;
                _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                _result.setActive(_tmpIsActive);
                _result.setFillOutLimit(_cursor.getInt(_cursorIndexOfFillOutLimit));
                final Integer _tmpCategoryId;
                // isNull is checked first so a stored NULL stays null instead of being read as a
                // number.
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                }
                final Date _tmpLatestRefreshDate;
                // DateConverter.toDate turns the stored long back into a Date; the null case is
                // passed to it unchanged.
                _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                _result.setLatestRefreshDate(_tmpLatestRefreshDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Survey>> observeActive() {
        final String _sql = "SELECT * FROM surveys WHERE is_active = 1 AND type > 1";
        // The query has no arguments and is kept for the life of the live data; each recompute
        // reuses it, and finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // compute runs on the database query executor, not the caller's thread; getLiveData at the
        // end hands out the LiveData that receives each result.
        return new ComputableLiveData<List<Survey>>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<Survey> compute() {
                // The observer is created and registered only on the first compute, so one live
                // data adds one observer however often it recomputes; any change to surveys
                // invalidates this ComputableLiveData and leads to another compute.
                if (_observer == null) {
                    _observer = new AboveTypeOneObserver(this, "surveys");
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // Each compute opens a fresh cursor on the shared query; the finally below closes
                // it even if mapping throws, while the query stays usable for the next run.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfIsPublished = _cursor.getColumnIndexOrThrow("published");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
                    final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    // The list is presized to the row count; an empty result yields an empty list,
                    // never null.
                    final List<Survey> _result = new ArrayList<Survey>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Survey _item;
                        _item = new Survey();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
                        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        final boolean _tmpIsPublished;
                        _tmpIsPublished = _cursor.getInt(_cursorIndexOfIsPublished) != 0;
                        _item.setPublished(_tmpIsPublished);
                        final boolean _tmpIsActive;
                        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setFillOutLimit(_cursor.getInt(_cursorIndexOfFillOutLimit));
                        final Integer _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        }
                        _item.setCategoryId(_tmpCategoryId);
                        _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                        }
                        final Date _tmpLatestRefreshDate;
                        _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                        _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Releases the pooled query only when this object is finalized, since every recompute
            // still needs it.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<Survey>> getAllSurveys() {
        // Both conditions must hold, so a type 22 row with is_active = 0 is left out.
        final String _sql = "SELECT * FROM surveys WHERE is_active = 1 AND type IN (22, 23, 25, 26)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Survey>>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<Survey> compute() {
                if (_observer == null) {
                    // Same one-time registration on first compute as in observeActive, here with
                    // GroupTwoSurveysObserver on the surveys table.
                    _observer = new GroupTwoSurveysObserver(this, "surveys");
                    database.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfIsPublished = _cursor.getColumnIndexOrThrow("published");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
                    final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    final List<Survey> _result = new ArrayList<Survey>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Survey _item;
                        _item = new Survey();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
                        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        final boolean _tmpIsPublished;
                        _tmpIsPublished = _cursor.getInt(_cursorIndexOfIsPublished) != 0;
                        _item.setPublished(_tmpIsPublished);
                        final boolean _tmpIsActive;
                        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setFillOutLimit(_cursor.getInt(_cursorIndexOfFillOutLimit));
                        final Integer _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        }
                        _item.setCategoryId(_tmpCategoryId);
                        _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                        }
                        final Date _tmpLatestRefreshDate;
                        _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                        _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Released only on finalize because each recompute reuses the same query.
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Emits only active surveys of types 13, 15 and 21, not the whole
     * table.
     */
    @Override
    public LiveData<List<Survey>> getSurveys() {
        // The type list is fixed in the SQL and nothing is bound, so showing other types needs a
        // different query string.
        final String _sql = "SELECT * FROM surveys WHERE is_active = 1 AND type IN (13, 15, 21)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<Survey>>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<Survey> compute() {
                if (_observer == null) {
                    // Registered once on the first compute; any change to surveys, even to rows
                    // outside types 13, 15 and 21, triggers a recompute.
                    _observer = new GroupOneSurveysObserver(this, "surveys");
                    database.getInvalidationTracker().addObserver(_observer);
                }
                // Rows come back in no set order, since the query has no ORDER BY.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
                    final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
                    final int _cursorIndexOfIsPublished = _cursor.getColumnIndexOrThrow("published");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
                    final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
                    final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    final List<Survey> _result = new ArrayList<Survey>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final Survey _item;
                        _item = new Survey();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
                        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setType(_cursor.getInt(_cursorIndexOfType));
                        final boolean _tmpIsPublished;
                        _tmpIsPublished = _cursor.getInt(_cursorIndexOfIsPublished) != 0;
                        _item.setPublished(_tmpIsPublished);
                        final boolean _tmpIsActive;
                        _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                        _item.setActive(_tmpIsActive);
                        _item.setFillOutLimit(_cursor.getInt(_cursorIndexOfFillOutLimit));
                        final Integer _tmpCategoryId;
                        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                            _tmpCategoryId = null;
                        } else {
                            _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                        }
                        _item.setCategoryId(_tmpCategoryId);
                        _item.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                        }
                        final Date _tmpLatestRefreshDate;
                        _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                        _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Integer> observeCount() {
        final String _sql = "SELECT COUNT(*) FROM surveys WHERE is_active = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<Integer>(database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Integer compute() {
                if (_observer == null) {
                    // ProfileTableObserver is registered once for the surveys table, following the
                    // same pattern as the list queries.
                    _observer = new ProfileTableObserver(this, "surveys");
                    database.getInvalidationTracker().addObserver(_observer);
                }
                final Cursor _cursor = database.query(_statement);
                try {
                    final Integer _result;
                    // COUNT(*) always returns one row with a non-null number, so an empty table
                    // yields 0 rather than null; the null branches only matter if the query
                    // changes.
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * The argument is bound to the type placeholder, not to id, so this returns the first active
     * row whose type equals it, in whatever order the query yields. Example: loadById(13) returns
     * some active type 13 survey, and loadById(1) or lower returns null because of type > 1.
     */
    @Override
    public Survey loadById(final int id) {
        final String _sql = "SELECT * FROM surveys WHERE is_active = 1 AND type = ? AND type > 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Runs synchronously on the calling thread, unlike the live queries.
        final Cursor _cursor = this.database.query(_statement, null);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
            final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfIsPublished = _cursor.getColumnIndexOrThrow("published");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
            final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
            final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
            final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
            final Survey _result;
            if (_cursor.moveToFirst()) {
                _result = new Survey();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setStartDate(_cursor.getString(_cursorIndexOfStartDate));
                _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                final boolean _tmpIsPublished;
                _tmpIsPublished = _cursor.getInt(_cursorIndexOfIsPublished) != 0;
                _result.setPublished(_tmpIsPublished);
                final boolean _tmpIsActive;
                _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive) != 0;
                _result.setActive(_tmpIsActive);
                _result.setFillOutLimit(_cursor.getInt(_cursorIndexOfFillOutLimit));
                final Integer _tmpCategoryId;
                if (_cursor.isNull(_cursorIndexOfCategoryId)) {
                    _tmpCategoryId = null;
                } else {
                    _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                }
                _result.setCategoryId(_tmpCategoryId);
                _result.setCategoryName(_cursor.getString(_cursorIndexOfCategoryName));
                final Long _tmp;
                if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                }
                final Date _tmpLatestRefreshDate;
                _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                _result.setLatestRefreshDate(_tmpLatestRefreshDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Released in finally after the cursor closes, returning the query to Room's pool even
            // if mapping throws.
            _statement.release();
        }
    }

    @Override
    public void delete(final Survey entity) {
        // Not implemented by this DAO.
    }
}
