/*
 * Room-style data access for the bp_measurements table. Inserts go through a prebuilt insertion
 * adapter inside a transaction. Each read method acquires and binds its statement once, then
 * returns LiveData that re-runs the query on the database's query executor. On its first compute,
 * each LiveData registers a weak observer on bp_measurements, so later writes trigger a recompute.
 * The bound RoomSQLiteQuery is shared by every recompute and released only when the computable
 * object is finalized. Update and delete do nothing, so this class can only add rows.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ComputableLiveData;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import converter.DateConverter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BloodPressureMeasurementDaoImpl implements
        BloodPressureMeasurementDao {
    // Source of transactions, cursors, the query executor and the invalidation tracker for every
    // method below.
    public final RoomDatabase database;

    // Built once in the constructor and reused for every insert; it compiles the statement from
    // createQuery() and fills it through bind().
    public final EntityInsertionAdapter<BloodPressureMeasurement> insertAdapter;

    public BloodPressureMeasurementDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<BloodPressureMeasurement>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE means a row that violates a constraint is skipped without an error, so
                // insert gives no sign when nothing was written.
                return "INSERT OR IGNORE INTO `bp_measurements`(`person_document_id`," +
                        "`person_UUID`," +
                        "`timestamp`,`systolic_pressure`,`diastolic_pressure`," +
                        "`heartbeat_rate`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BloodPressureMeasurement value) {
                // Parameter positions 1 to 6 follow the column order in createQuery(); reordering
                // one without the other writes values into the wrong columns.
                if (value.getPersonDocumentId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPersonDocumentId());
                }
                if (value.getPersonUuid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPersonUuid());
                }

                // The Date is stored in DateConverter's numeric form, and a null conversion result
                // is stored as SQL NULL; the read queries turn it back with the same converter.
                final Long _tmpTimestamp = DateConverter.toTimestamp(value.getTimestamp());
                if (_tmpTimestamp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, _tmpTimestamp);
                }
                // The three readings are bound as longs with no null check.
                stmt.bindLong(4, value.getSystolicPressure());
                stmt.bindLong(5, value.getDiastolicPressure());
                stmt.bindLong(6, value.getHeartbeatRate());
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public void insert(BloodPressureMeasurement item) {
        // This uses the same bracket as the other inserts: endTransaction() in finally always runs, and setTransactionSuccessful()
        // runs only after insert(item) succeeds.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // The statement is acquired and bound once, at call time, and every recompute reuses it, so
    // personUuid is fixed for the life of the returned LiveData. A null UUID is bound as NULL, and
    // since person_UUID = NULL is never true, the count is then 0.
    @Override
    public LiveData<Integer> countLiveByPersonUuid(String personUuid) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM bp_measurements WHERE person_UUID = ?",
                1
        );
        if (personUuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personUuid);
        }

        // ComputableLiveData runs compute() on the database's query executor and runs it again
        // whenever it is invalidated while active.
        return new ComputableLiveData<Integer>(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Integer compute() {
                // The observer is created lazily on the first compute and kept in this field; the
                // tracker holds it only weakly, so this field is what keeps it alive while the
                // LiveData exists.
                if (this._observer == null) {
                    this._observer = new TableObserver(this, "bp_measurements");
                    BloodPressureMeasurementDaoImpl.this.database.getInvalidationTracker().addWeakObserver(_observer);
                }

                final Cursor _cursor = BloodPressureMeasurementDaoImpl.this.database.query(_statement);
                try {
                    // Returns the first column of the first row; an empty cursor or a NULL value
                    // gives null rather than 0.
                    return _cursor.moveToFirst() && !_cursor.isNull(0)
                            ? _cursor.getInt(0)
                            : null;
                } finally {
                    // The cursor is closed on every compute, but the statement is not, because the
                    // next recompute runs it again.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The shared statement goes back to the pool only here, when this computable
                // object is garbage collected.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Date> getLatestTimestampLive(String personUuid) {
        // ORDER BY timestamp DESC LIMIT 1 picks the person's newest row; for example, stored
        // timestamps 100, 300 and 200 give 300.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT timestamp FROM bp_measurements " +
                        "WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1", 1);
        if (personUuid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, personUuid);
        }
        return new ComputableLiveData<Date>(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Date compute() {
                if (this._observer == null) {
                    this._observer = new PersonSurveyTableObserver(this,
                            "bp_measurements");
                    BloodPressureMeasurementDaoImpl.this.database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = BloodPressureMeasurementDaoImpl.this.database.query(_statement);
                try {
                    final Long _tmp;
                    // No matching row gives null. A row whose timestamp is NULL also reaches
                    // toDate with null.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(0);
                        }
                        final Date _result;
                        _result = DateConverter.toDate(_tmp);
                        return _result;
                    } else {
                        return null;
                    }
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
    public LiveData<List<BloodPressureMeasurement>> getMeasurementsBetweenLive(
            String personUuid,
            Date lower,
            Date upper) {
        // BETWEEN includes both ends, and rows come back newest first; with lower 100 and upper
        // 300, rows at 100, 200 and 300 all match and are returned as 300, 200, 100.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM bp_measurements WHERE person_UUID = ? AND " +
                        "timestamp BETWEEN ? AND ? ORDER BY timestamp DESC",
                3);
        // Slots 1, 2 and 3 match the three ? markers in order: UUID, lower bound, upper bound.
        int _argIndex = 1;
        if (personUuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, personUuid);
        }
        _argIndex = 2;

        // A bound that converts to null is bound as SQL NULL, and BETWEEN with a NULL bound is
        // never true, so the list then comes back empty.
        final Long _tmpLower = DateConverter.toTimestamp(lower);
        if (_tmpLower == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmpLower);
        }
        _argIndex = 3;

        final Long _tmpUpper = DateConverter.toTimestamp(upper);
        if (_tmpUpper == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, _tmpUpper);
        }

        return new ComputableLiveData<List<BloodPressureMeasurement>>(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<BloodPressureMeasurement> compute() {
                if (this._observer == null) {
                    this._observer = new SurveyTableObserver(this,
                            "bp_measurements");
                    BloodPressureMeasurementDaoImpl.this.database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = BloodPressureMeasurementDaoImpl.this.database.query(_statement);
                try {
                    // Column positions are looked up by name on each compute;
                    // getColumnIndexOrThrow throws if the result lacks one of these columns.
                    final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
                    final int _cursorIndexOfPersonUuid = _cursor.getColumnIndexOrThrow("person_UUID");
                    final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    final int _cursorIndexOfSystolicPressure = _cursor.getColumnIndexOrThrow("systolic_pressure");
                    final int _cursorIndexOfDiastolicPressure = _cursor.getColumnIndexOrThrow("diastolic_pressure");
                    final int _cursorIndexOfHeartbeatRate = _cursor.getColumnIndexOrThrow("heartbeat_rate");
                    // Presized to the row count; no matching rows give an empty list, not null.
                    final List<BloodPressureMeasurement> _result = new ArrayList<BloodPressureMeasurement>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final BloodPressureMeasurement _item;
                        _item = new BloodPressureMeasurement();
                        _item.setPersonDocumentId(_cursor.getString(_cursorIndexOfPersonDocumentId));
                        _item.setPersonUuid(_cursor.getString(_cursorIndexOfPersonUuid));

                        final Long _tmp;
                        // The timestamp is null-checked before getLong, so a NULL stays null
                        // instead of being read as a number before conversion.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        final Date _tmpTimestamp;
                        _tmpTimestamp = DateConverter.toDate(_tmp);
                        _item.setTimestamp(_tmpTimestamp);
                        _item.setSystolicPressure(_cursor.getInt(_cursorIndexOfSystolicPressure));
                        _item.setDiastolicPressure(_cursor.getInt(_cursorIndexOfDiastolicPressure));
                        _item.setHeartbeatRate(_cursor.getInt(_cursorIndexOfHeartbeatRate));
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
    public void update(final BloodPressureMeasurement entity) {
        // Not implemented by this DAO.
    }

    @Override
    public void delete(final BloodPressureMeasurement entity) {
        // Not implemented by this DAO.
    }
}
