package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.c_2;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import converter.DateConverter;
import o1.b_2;
import o1.e_2;
import o1.g_2;
import o1.i_2;
import s1.f_2;

/**
 * Data access for people_surveys_fill_out_counts. Each write runs between __db.c() and __db.g(),
 * and reads map at most one row onto a PersonSurveyFillOutCount.
 */
public final class PersonSurveyFillOutCountDaoImpl implements PersonSurveyFillOutCountDao {
    public final g_2 __db;
    public final b_2 __insertionAdapterOfPersonSurveyFillOutCount;
    public final b_2 __updateAdapterOfPersonSurveyFillOutCount;

    public PersonSurveyFillOutCountDaoImpl(g_2 roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfPersonSurveyFillOutCount = new b_2(roomDatabase) {
            @Override
            public String b() {
                // OR IGNORE drops a row that breaks a table constraint without an error. Insert
                // therefore gives no sign of whether the row was stored or skipped.
                return "INSERT OR IGNORE INTO `people_surveys_fill_out_counts`(`timestamp`,`person_UUID`,`person_document_id`,`survey_id`,`fill_out_count`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void d(f_2 statement, Object entity) {
                PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) entity;
                // Bind indices 1 to 5 follow the column list in the SQL above. Reordering one
                // without the other writes values into the wrong columns.
                Long timestamp = DateConverter.toTimestamp(personSurveyFillOutCount.e());
                if (timestamp == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindLong(1, timestamp.longValue());
                }
                if (personSurveyFillOutCount.c() == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, personSurveyFillOutCount.c());
                }
                if (personSurveyFillOutCount.b() == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, personSurveyFillOutCount.b());
                }
                // survey_id and fill_out_count are always bound as numbers, so unlike the three
                // columns before them they are never NULL.
                statement.a.bindLong(4, personSurveyFillOutCount.d());
                statement.a.bindLong(5, personSurveyFillOutCount.a());
            }
        };
        new AtomicBoolean(false);
        this.__updateAdapterOfPersonSurveyFillOutCount = new b_2(roomDatabase) {
            @Override
            public String b() {
                // The WHERE key (timestamp, person_UUID, survey_id) is bound from the same entity
                // as the SET values. An update can never move a row to a new key, so only
                // person_document_id and fill_out_count effectively change. If no row matches,
                // nothing is written and no row is added.
                return "UPDATE OR IGNORE `people_surveys_fill_out_counts` SET `timestamp` = ?,`person_UUID` = ?,`person_document_id` = ?,`survey_id` = ?,`fill_out_count` = ? WHERE `timestamp` = ? AND `person_UUID` = ? AND `survey_id` = ?";
            }

            @Override
            public void d(f_2 statement, Object entity) {
                PersonSurveyFillOutCount personSurveyFillOutCount = (PersonSurveyFillOutCount) entity;
                Long timestamp = DateConverter.toTimestamp(personSurveyFillOutCount.e());
                if (timestamp == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindLong(1, timestamp.longValue());
                }
                if (personSurveyFillOutCount.c() == null) {
                    statement.a.bindNull(2);
                } else {
                    statement.a.bindString(2, personSurveyFillOutCount.c());
                }
                if (personSurveyFillOutCount.b() == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, personSurveyFillOutCount.b());
                }
                statement.a.bindLong(4, personSurveyFillOutCount.d());
                statement.a.bindLong(5, personSurveyFillOutCount.a());
                // Key columns of the WHERE clause
                Long timestamp2 = DateConverter.toTimestamp(personSurveyFillOutCount.e());
                // A null date or UUID binds NULL, and "= NULL" is never true in SQL, so the update
                // then matches no row.
                if (timestamp2 == null) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindLong(6, timestamp2.longValue());
                }
                if (personSurveyFillOutCount.c() == null) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindString(7, personSurveyFillOutCount.c());
                }
                statement.a.bindLong(8, personSurveyFillOutCount.d());
            }
        };
    }

    @Override
    public void insert(PersonSurveyFillOutCount personSurveyFillOutCount) {
        // g() sits in finally so it runs even when the adapter throws; m() is reached only after a
        // successful write.
        this.__db.c();
        try {
            this.__insertionAdapterOfPersonSurveyFillOutCount.f(personSurveyFillOutCount);
            this.__db.m();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public void update(PersonSurveyFillOutCount personSurveyFillOutCount) {
        this.__db.c();
        try {
            // Same pairing as insert: m() only after the write succeeds, g() on every path.
            this.__updateAdapterOfPersonSurveyFillOutCount.e(personSurveyFillOutCount);
            this.__db.m();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public LiveData<PersonSurveyFillOutCount> observeFillOutCount(Date date, int i, String str) {
        final i_2 query;
        // Placeholder order here is timestamp, survey_id, person_UUID, which differs from the
        // insert column order. The bind indices below follow this query.
        i_2 statement = i_2.a("SELECT * FROM people_surveys_fill_out_counts WHERE timestamp = ? AND survey_id = ? AND person_UUID = ?", 3);
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.i(1);
        } else {
            statement.c(1, timestamp.longValue());
        }
        statement.c(2, i);
        if (str == null) {
            statement.i(3);
        } else {
            statement.m(3, str);
        }
        query = statement;
        return new c_2(this.__db.b_4) {
            public e_2.c_2 _observer;

            @Override
            public PersonSurveyFillOutCount a() {
                Long storedTimestamp;
                // The observer is created and registered only on the first call of a(), for this
                // table alone; later calls reuse it.
                if (this._observer == null) {
                    this._observer = new FillOutCountObserver(this, "people_surveys_fill_out_counts", new String[0]);
                    PersonSurveyFillOutCountDaoImpl.this.__db.d.b(this._observer);
                }
                // Only the first row is read, and no match gives null. The cursor is closed on
                // every path, but the query is kept for later runs.
                Cursor cursor = PersonSurveyFillOutCountDaoImpl.this.__db.k(query);
                try {
                    int columnIndexOrThrow = cursor.getColumnIndexOrThrow("timestamp");
                    int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_UUID");
                    int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("person_document_id");
                    int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("survey_id");
                    int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fill_out_count");
                    PersonSurveyFillOutCount personSurveyFillOutCount = null;
                    if (cursor.moveToFirst()) {
                        PersonSurveyFillOutCount personSurveyFillOutCount2 = new PersonSurveyFillOutCount();
                        if (cursor.isNull(columnIndexOrThrow)) {
                            storedTimestamp = null;
                        } else {
                            storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow));
                        }
                        personSurveyFillOutCount2.j(DateConverter.toDate(storedTimestamp));
                        personSurveyFillOutCount2.h(cursor.getString(columnIndexOrThrow2));
                        personSurveyFillOutCount2.g(cursor.getString(columnIndexOrThrow3));
                        personSurveyFillOutCount2.i(cursor.getInt(columnIndexOrThrow4));
                        personSurveyFillOutCount2.f(cursor.getInt(columnIndexOrThrow5));
                        personSurveyFillOutCount = personSurveyFillOutCount2;
                    }
                    return personSurveyFillOutCount;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // o() is called on the shared query only here, because a() may run it again after
                // any later table change.
                query.o();
            }
        }.b;
    }

    @Override
    public PersonSurveyFillOutCount getFillOutCount(Date date, int i, String str) {
        Long storedTimestamp;
        // One-shot form of observeFillOutCount with the same bindings, returning null when no row
        // matches.
        i_2 statement = i_2.a("SELECT * FROM people_surveys_fill_out_counts WHERE timestamp = ? AND survey_id = ? AND person_UUID = ?", 3);
        Long timestamp = DateConverter.toTimestamp(date);
        if (timestamp == null) {
            statement.i(1);
        } else {
            statement.c(1, timestamp.longValue());
        }
        statement.c(2, i);
        if (str == null) {
            statement.i(3);
        } else {
            statement.m(3, str);
        }
        // The statement is used once here, so the cursor and the statement both get their closing
        // calls in finally.
        Cursor cursor = this.__db.l(statement, null);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("timestamp");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("person_UUID");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("person_document_id");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("survey_id");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("fill_out_count");
            PersonSurveyFillOutCount personSurveyFillOutCount = null;
            if (cursor.moveToFirst()) {
                PersonSurveyFillOutCount personSurveyFillOutCount2 = new PersonSurveyFillOutCount();
                if (cursor.isNull(columnIndexOrThrow)) {
                    storedTimestamp = null;
                } else {
                    storedTimestamp = Long.valueOf(cursor.getLong(columnIndexOrThrow));
                }
                personSurveyFillOutCount2.j(DateConverter.toDate(storedTimestamp));
                personSurveyFillOutCount2.h(cursor.getString(columnIndexOrThrow2));
                personSurveyFillOutCount2.g(cursor.getString(columnIndexOrThrow3));
                personSurveyFillOutCount2.i(cursor.getInt(columnIndexOrThrow4));
                personSurveyFillOutCount2.f(cursor.getInt(columnIndexOrThrow5));
                personSurveyFillOutCount = personSurveyFillOutCount2;
            }
            return personSurveyFillOutCount;
        } finally {
            cursor.close();
            statement.o();
        }
    }
}
