/*
 * Stores and reads survey fill-out counts keyed by timestamp, survey id and person key in
 * people_surveys_fill_out_counts. The constructor builds an insertion adapter and an update
 * adapter whose bind() methods copy entity fields into statement placeholders; insert() and
 * update() run them inside a transaction. observeFillOutCount() wraps a bound SELECT in a
 * ComputableLiveData that reruns on the query executor whenever FillOutCountObserver reports a
 * table change, while getFillOutCount() runs the same SELECT once on the calling thread and
 * releases it at once.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ComputableLiveData;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import converter.DateConverter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Data access for people_surveys_fill_out_counts. Each write runs between __db.beginTransaction() and __db.endTransaction(),
 * and reads map at most one row onto a PersonSurveyFillOutCount.
 */
public final class PersonSurveyFillOutCountDaoImpl implements PersonSurveyFillOutCountDao {
    /**
     * Opens transactions and supplies the executor, invalidation tracker and cursors for all
     * methods.
     */
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfPersonSurveyFillOutCount;
    /**
     * Used only by update(); built once and reused for every call.
     */
    public final EntityDeletionOrUpdateAdapter __updateAdapterOfPersonSurveyFillOutCount;

    public PersonSurveyFillOutCountDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPersonSurveyFillOutCount = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR IGNORE skips a row that breaks a constraint, so a clashing insert leaves the
                // stored row unchanged and returns without error. Column order here fixes bind
                // indexes 1 to 5.
                return "INSERT OR IGNORE INTO `people_surveys_fill_out_counts`(`timestamp`,`person_UUID`,`person_document_id`,`survey_id`,`fill_out_count`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                // Any entity that is not a PersonSurveyFillOutCount fails this cast with a
                // ClassCastException.
                PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) entity;
                // A null Long from DateConverter binds NULL; otherwise the converted value is
                // stored.
                Long timestamp = DateConverter.toTimestamp(personSurveyFillOutCount.getTimestamp());
                if (timestamp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, timestamp.longValue());
                }
                if (personSurveyFillOutCount.getPersonUUID() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, personSurveyFillOutCount.getPersonUUID());
                }
                if (personSurveyFillOutCount.getPersonDocumentId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, personSurveyFillOutCount.getPersonDocumentId());
                }
                // Survey id and count are bound as longs at indexes 4 and 5 without a null branch.
                statement.bindLong(4, personSurveyFillOutCount.getSurveyId());
                statement.bindLong(5, personSurveyFillOutCount.getFillOutCount());
            }
        };
        new AtomicBoolean(false);
        this.__updateAdapterOfPersonSurveyFillOutCount = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // The WHERE values come from the same entity as the SET values, so for a matched
                // row only person_document_id and fill_out_count actually change. For an entity
                // with timestamp 5, person key a, survey 3 and count 2, the row (5, a, 3) gets
                // count 2; if no such row exists nothing is written, and a null timestamp or
                // person key never matches because = NULL is not true. OR IGNORE skips the row on
                // a constraint clash.
                return "UPDATE OR IGNORE `people_surveys_fill_out_counts` SET `timestamp` = ?,`person_UUID` = ?,`person_document_id` = ?,`survey_id` = ?,`fill_out_count` = ? WHERE `timestamp` = ? AND `person_UUID` = ? AND `survey_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Object entity) {
                PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) entity;
                Long timestamp = DateConverter.toTimestamp(personSurveyFillOutCount.getTimestamp());
                if (timestamp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, timestamp.longValue());
                }
                if (personSurveyFillOutCount.getPersonUUID() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, personSurveyFillOutCount.getPersonUUID());
                }
                if (personSurveyFillOutCount.getPersonDocumentId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, personSurveyFillOutCount.getPersonDocumentId());
                }
                statement.bindLong(4, personSurveyFillOutCount.getSurveyId());
                statement.bindLong(5, personSurveyFillOutCount.getFillOutCount());
                // Key columns of the WHERE clause
                Long timestamp2 = DateConverter.toTimestamp(personSurveyFillOutCount.getTimestamp());
                if (timestamp2 == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, timestamp2.longValue());
                }
                if (personSurveyFillOutCount.getPersonUUID() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, personSurveyFillOutCount.getPersonUUID());
                }
                // Index 8 repeats the survey id for the WHERE clause; person_document_id is not
                // part of the key.
                statement.bindLong(8, personSurveyFillOutCount.getSurveyId());
            }
        };
    }

    @Override
    public void insert(PersonSurveyFillOutCount personSurveyFillOutCount) {
        // endTransaction() sits in finally so it runs even when the adapter throws; setTransactionSuccessful() is reached only after a
        // successful write.
        this.__db.beginTransaction();
        try {
            // Runs the INSERT prepared from createQuery() with the values from bind().
            this.__insertionAdapterOfPersonSurveyFillOutCount.insert(personSurveyFillOutCount);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void update(PersonSurveyFillOutCount personSurveyFillOutCount) {
        this.__db.beginTransaction();
        try {
            // Same pairing as insert: setTransactionSuccessful() only after the write succeeds, endTransaction() on every path.
            this.__updateAdapterOfPersonSurveyFillOutCount.handle(personSurveyFillOutCount);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public LiveData<PersonSurveyFillOutCount> observeFillOutCount(Date date, int i, String str) {
        final RoomSQLiteQuery query;
        // Argument order differs from placeholder order: date goes to timestamp, i to survey_id
        // and str to person_UUID.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM people_surveys_fill_out_counts WHERE timestamp = ? AND survey_id = ? AND person_UUID = ?", 3);
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, timestamp.longValue());
        }
        // i is bound as a long into the survey_id placeholder.
        statement.bindLong(2, i);
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        // Final copy so the anonymous ComputableLiveData can rerun the bound query after every
        // invalidation.
        query = statement;
        // compute() runs on the query executor; the returned LiveData publishes each recomputed
        // row or null.
        return new ComputableLiveData(this.__db.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public PersonSurveyFillOutCount compute() {
                Long storedTimestamp;
                // The observer is created and registered only on the first call of compute(), for this
                // table alone; later calls reuse it.
                if (this._observer == null) {
                    this._observer = new FillOutCountObserver(this, "people_surveys_fill_out_counts", new String[0]);
                    // The tracker holds the observer weakly, so the _observer field keeps it
                    // reachable while this ComputableLiveData lives.
                    PersonSurveyFillOutCountDaoImpl.this.__db.getInvalidationTracker().addWeakObserver(this._observer);
                }
                Cursor cursor = PersonSurveyFillOutCountDaoImpl.this.__db.query(query);
                try {
                    // Columns are located by name, and a missing one throws
                    // IllegalArgumentException.
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("timestamp");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_UUID");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("person_document_id");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("survey_id");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fill_out_count");
                    PersonSurveyFillOutCount personSurveyFillOutCount = null;
                    // Only the first matching row is mapped; the query has no ORDER BY, so with
                    // duplicates SQLite decides which row comes first.
                    if (cursor.moveToFirst()) {
                        PersonSurveyFillOutCount personSurveyFillOutCount2 = new PersonSurveyFillOutCount();
                        // isNull is checked so a NULL timestamp reaches toDate as a null Long.
                        if (cursor.isNull(columnIndexOrThrow)) {
                            storedTimestamp = null;
                        } else {
                            storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow));
                        }
                        personSurveyFillOutCount2.setTimestamp(DateConverter.toDate(storedTimestamp));
                        personSurveyFillOutCount2.setPersonUUID(cursor.getString(columnIndexOrThrow2));
                        personSurveyFillOutCount2.setPersonDocumentId(cursor.getString(columnIndexOrThrow3));
                        personSurveyFillOutCount2.setSurveyId(cursor.getInt(columnIndexOrThrow4));
                        personSurveyFillOutCount2.setFillOutCount(cursor.getInt(columnIndexOrThrow5));
                        personSurveyFillOutCount = personSurveyFillOutCount2;
                    }
                    // Null when no row matches all three keys.
                    return personSurveyFillOutCount;
                } finally {
                    // Closed in finally even if mapping throws; the query itself stays bound for
                    // the next compute().
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // release() is called on the shared query only here, because compute() may run it again after
                // any later table change.
                query.release();
            }
        }.getLiveData();
    }

    @Override
    public PersonSurveyFillOutCount getFillOutCount(Date date, int i, String str) {
        Long storedTimestamp;
        // Same SELECT as observeFillOutCount, but executed synchronously on the caller's thread
        // with a fresh query each call.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM people_surveys_fill_out_counts WHERE timestamp = ? AND survey_id = ? AND person_UUID = ?", 3);
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, timestamp.longValue());
        }
        statement.bindLong(2, i);
        if (str == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, str);
        }
        // The cursor is read immediately, so no observer is registered and later table changes do
        // not reach this result.
        Cursor cursor = this.__db.query(statement, null);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("timestamp");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_UUID");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("person_document_id");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("survey_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fill_out_count");
            PersonSurveyFillOutCount personSurveyFillOutCount = null;
            // As in observeFillOutCount, only the first row is mapped, and the result is null when
            // nothing matches.
            if (cursor.moveToFirst()) {
                PersonSurveyFillOutCount personSurveyFillOutCount2 = new PersonSurveyFillOutCount();
                if (cursor.isNull(columnIndexOrThrow)) {
                    storedTimestamp = null;
                } else {
                    storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow));
                }
                personSurveyFillOutCount2.setTimestamp(DateConverter.toDate(storedTimestamp));
                personSurveyFillOutCount2.setPersonUUID(cursor.getString(columnIndexOrThrow2));
                personSurveyFillOutCount2.setPersonDocumentId(cursor.getString(columnIndexOrThrow3));
                personSurveyFillOutCount2.setSurveyId(cursor.getInt(columnIndexOrThrow4));
                personSurveyFillOutCount2.setFillOutCount(cursor.getInt(columnIndexOrThrow5));
                personSurveyFillOutCount = personSurveyFillOutCount2;
            }
            return personSurveyFillOutCount;
        } finally {
            cursor.close();
            // Released right after the cursor closes because this query is used once, unlike the
            // LiveData version that keeps its query until finalize().
            statement.release();
        }
    }

    @Override
    public void delete(final PersonSurveyFillOutCount entity) {
        // Not implemented by this DAO.
    }
}
