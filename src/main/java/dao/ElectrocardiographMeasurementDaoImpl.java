/*
 * Reads and writes ecg_measurements rows for one person key. The constructor builds an insertion
 * adapter whose bind() fills the six INSERT placeholders from an ElectrocardiographMeasurement,
 * and insert() runs it inside a transaction. Each query method binds its arguments into one
 * RoomSQLiteQuery, then wraps it in a ComputableLiveData whose compute() runs on the database
 * query executor, registers a table observer on its first run and maps the cursor to model
 * objects. The observer's invalidate() makes compute() rerun the same bound query after table
 * changes, so that query is released only in finalize().
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ComputableLiveData;

import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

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

/**
 * Data access for ecg_measurements. Inserts run between __db.beginTransaction() and __db.endTransaction(), and each query
 * returns an observable object bound to the person key.
 */
public final class ElectrocardiographMeasurementDaoImpl implements ElectrocardiographMeasurementDao {
    /**
     * Shared by every method: it opens transactions, supplies the query executor and invalidation
     * tracker, and runs each cursor query.
     */
    public final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert() call, which wraps it in a
     * transaction.
     */
    public final EntityInsertionAdapter __insertionAdapterOfElectrocardiographMeasurement;

    public ElectrocardiographMeasurementDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfElectrocardiographMeasurement = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR IGNORE makes SQLite skip a row that breaks a constraint instead of failing,
                // so insert() returns normally and nothing is written. The column order here fixes
                // the bind indexes 1 to 6 used below.
                return "INSERT OR IGNORE INTO `ecg_measurements`(`person_UUID`,`person_document_id`,`timestamp`,`heartbeat_rate`,`measurement_type`,`raw_map_data`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // The adapter receives entities as Object, so anything other than an
                // ElectrocardiographMeasurement fails here with a ClassCastException.
                ElectrocardiographMeasurement electrocardiographMeasurement = (ElectrocardiographMeasurement) entity;
                // Nullable strings go through bindNull so the column gets SQL NULL; the same
                // pattern repeats for indexes 2 and 6.
                if (electrocardiographMeasurement.getPersonUUID() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, electrocardiographMeasurement.getPersonUUID());
                }
                if (electrocardiographMeasurement.getPersonDocumentId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, electrocardiographMeasurement.getPersonDocumentId());
                }
                // The Date is turned into a Long by DateConverter; only a null Long is bound as
                // NULL, otherwise its value is stored in the timestamp column.
                Long timestamp = DateConverter.toTimestamp(electrocardiographMeasurement.getTimestamp());
                if (timestamp == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, timestamp.longValue());
                }
                // Heartbeat rate and measurement type are bound directly at indexes 4 and 5 with
                // no null branch.
                statement.bindLong(4, electrocardiographMeasurement.getHeartbeatRate());
                statement.bindLong(5, electrocardiographMeasurement.getMeasurementType());
                if (electrocardiographMeasurement.getRawMapData() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, electrocardiographMeasurement.getRawMapData());
                }
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public void insert(ElectrocardiographMeasurement electrocardiographMeasurement) {
        // endTransaction() runs in finally even if the insert throws; setTransactionSuccessful() follows only a successful write.
        this.__db.beginTransaction();
        try {
            // The adapter prepares the INSERT from createQuery() and fills it through bind()
            // above.
            this.__insertionAdapterOfElectrocardiographMeasurement.insert(electrocardiographMeasurement);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<List<ElectrocardiographMeasurement>> getMeasurementsBetween(String str, Date date, Date date2) {
        final RoomSQLiteQuery query;
        // BETWEEN includes both ends, and rows come newest first. With bound values 100 and 200,
        // rows stored at 100, 150 and 200 all match, ordered 200, 150, 100; if the first bound is
        // larger than the second, nothing matches. A null person key binds NULL, and person_UUID =
        // NULL is never true, so the list is empty.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ecg_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC", 3);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, timestamp.longValue());
        }
        Long timestamp2 = DateConverter.toTimestamp(date2);
        if (timestamp2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, timestamp2.longValue());
        }
        // The bound statement is copied into a final local so the anonymous ComputableLiveData can
        // reuse it on every recompute.
        query = statement;
        // compute() runs on the query executor, not the caller's thread; getLiveData() hands back
        // the LiveData that publishes each result.
        return new ComputableLiveData(this.__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<ElectrocardiographMeasurement> compute() {
                Long storedTimestamp;
                // The observer is registered only on the first run of compute(), for this table only,
                // and later runs reuse it.
                if (this._observer == null) {
                    this._observer = new ElectrocardiographListObserver(this, "ecg_measurements", new String[0]);
                    // The tracker keeps only a weak reference, so the _observer field is what
                    // keeps the observer alive while this ComputableLiveData is reachable.
                    ElectrocardiographMeasurementDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                // Runs the same bound query each time; a table change triggers invalidate() and
                // thus another run.
                Cursor cursor = ElectrocardiographMeasurementDaoImpl.this.__db.query(query);
                try {
                    // Columns are located by name, so the SELECT * column order does not matter,
                    // but a missing column throws IllegalArgumentException.
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("person_UUID");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_document_id");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("timestamp");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("heartbeat_rate");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("measurement_type");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("raw_map_data");
                    // Sized from the row count; an empty result returns an empty list, never null.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        ElectrocardiographMeasurement electrocardiographMeasurement = new ElectrocardiographMeasurement();
                        electrocardiographMeasurement.setPersonUUID(cursor.getString(columnIndexOrThrow));
                        electrocardiographMeasurement.setPersonDocumentId(cursor.getString(columnIndexOrThrow2));
                        // isNull is checked first so a NULL timestamp reaches toDate as a null
                        // Long rather than as a number.
                        if (cursor.isNull(columnIndexOrThrow3)) {
                            storedTimestamp = null;
                        } else {
                            storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                        }
                        electrocardiographMeasurement.setTimestamp(DateConverter.toDate(storedTimestamp));
                        electrocardiographMeasurement.setHeartbeatRate(cursor.getInt(columnIndexOrThrow4));
                        electrocardiographMeasurement.setMeasurementType(cursor.getInt(columnIndexOrThrow5));
                        electrocardiographMeasurement.setRawMapData(cursor.getString(columnIndexOrThrow6));
                        arrayList.add(electrocardiographMeasurement);
                    }
                    return arrayList;
                } finally {
                    // Closed in finally so the cursor is freed even when mapping a row throws.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // release() is called on the query only here, since compute() may run it again after every
                // table change.
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Date> getEarliestMeasurementDate(String str) {
        final RoomSQLiteQuery query;
        // Ascending order with LIMIT 1 yields the smallest stored timestamp for the person key.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT timestamp FROM ecg_measurements WHERE person_UUID = ? ORDER BY timestamp ASC LIMIT 1", 1);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        query = statement;
        return new ComputableLiveData(this.__db.getQueryExecutor()) {
            // Holds the observer once the first compute() has created it; it stays null until
            // then.
            public InvalidationTracker.Observer _observer;

            @Override
            public Date compute() {
                // Observer registration happens lazily inside compute(), on the executor thread,
                // the first time a value is needed.
                if (this._observer == null) {
                    this._observer = new ListenerTableObserver(this, "ecg_measurements", new String[0]);
                    ElectrocardiographMeasurementDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor cursor = ElectrocardiographMeasurementDaoImpl.this.__db.query(query);
                try {
                    Date date = null;
                    Long timestamp = null;
                    // No row gives a null Date; a row whose timestamp is NULL passes null into
                    // toDate.
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            timestamp = Long.valueOf(cursor.getLong(0));
                        }
                        date = DateConverter.toDate(timestamp);
                    }
                    return date;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Date> getLatestMeasurementDate(String str) {
        final RoomSQLiteQuery query;
        // Same as getEarliestMeasurementDate but descending, so the single row holds the largest
        // stored timestamp.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT timestamp FROM ecg_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1", 1);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        query = statement;
        return new ComputableLiveData(this.__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public Date compute() {
                if (this._observer == null) {
                    // ElectrocardiographTableObserver only forwards to invalidate(), so any change
                    // to ecg_measurements recomputes this value.
                    this._observer = new ElectrocardiographTableObserver(this, "ecg_measurements", new String[0]);
                    ElectrocardiographMeasurementDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor cursor = ElectrocardiographMeasurementDaoImpl.this.__db.query(query);
                try {
                    Date date = null;
                    Long timestamp = null;
                    if (cursor.moveToFirst()) {
                        if (!cursor.isNull(0)) {
                            timestamp = Long.valueOf(cursor.getLong(0));
                        }
                        date = DateConverter.toDate(timestamp);
                    }
                    return date;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<ElectrocardiographMeasurement> getMeasurementAt(String str, Date date) {
        final RoomSQLiteQuery query;
        // Matches the exact stored timestamp; several rows can match, but only the first one the
        // cursor returns is mapped, and no ORDER BY fixes which one that is.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM ecg_measurements WHERE person_UUID = ? AND timestamp = ?", 2);
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, str);
        }
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, timestamp.longValue());
        }
        query = statement;
        return new ComputableLiveData(this.__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public ElectrocardiographMeasurement compute() {
                Long storedTimestamp;
                if (this._observer == null) {
                    // The observer keeps a reference to this ComputableLiveData and calls its
                    // invalidate() on any ecg_measurements change.
                    this._observer = new ElectrocardiographByTimestampObserver(this, "ecg_measurements", new String[0]);
                    ElectrocardiographMeasurementDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor cursor = ElectrocardiographMeasurementDaoImpl.this.__db.query(query);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("person_UUID");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_document_id");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("timestamp");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("heartbeat_rate");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("measurement_type");
                    int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("raw_map_data");
                    ElectrocardiographMeasurement electrocardiographMeasurement = null;
                    if (cursor.moveToFirst()) {
                        ElectrocardiographMeasurement electrocardiographMeasurement2 = new ElectrocardiographMeasurement();
                        electrocardiographMeasurement2.setPersonUUID(cursor.getString(columnIndexOrThrow));
                        electrocardiographMeasurement2.setPersonDocumentId(cursor.getString(columnIndexOrThrow2));
                        if (cursor.isNull(columnIndexOrThrow3)) {
                            storedTimestamp = null;
                        } else {
                            storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow3));
                        }
                        electrocardiographMeasurement2.setTimestamp(DateConverter.toDate(storedTimestamp));
                        electrocardiographMeasurement2.setHeartbeatRate(cursor.getInt(columnIndexOrThrow4));
                        electrocardiographMeasurement2.setMeasurementType(cursor.getInt(columnIndexOrThrow5));
                        electrocardiographMeasurement2.setRawMapData(cursor.getString(columnIndexOrThrow6));
                        electrocardiographMeasurement = electrocardiographMeasurement2;
                    }
                    // Null when no row matches, so observers receive null rather than an empty
                    // object.
                    return electrocardiographMeasurement;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public void update(final ElectrocardiographMeasurement entity) {
        // Not implemented by this DAO.
    }

    @Override
    public void delete(final ElectrocardiographMeasurement entity) {
        // Not implemented by this DAO.
    }
}
