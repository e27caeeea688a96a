/*
 * Room-style data access for the survey_question_coded_choices table. Insert and delete each wrap
 * a prebuilt adapter in a transaction, and delete matches rows by id alone. getChoicesBySurveyId
 * runs its query at once on the calling thread and frees the statement straight away.
 * getCodedChoices instead returns LiveData that reruns the same query on the query executor
 * whenever the table is invalidated, and it keeps the statement until the computable object is
 * finalized. Both read methods map rows with identical code, so any column change must be made in
 * both.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ComputableLiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import converter.DateConverter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SurveyQuestionCodedChoiceDaoImpl implements
        SurveyQuestionCodedChoiceDao {
    // Source of transactions, cursors, the query executor and the invalidation tracker for every
    // method here.
    public final RoomDatabase database;

    // Reused for every insert; it turns an entity into the nine-parameter INSERT below.
    public final EntityInsertionAdapter<SurveyQuestionCodedChoice> insertAdapter;

    // Reused for every delete; it binds only the id, so the other fields of the entity passed in
    // do not matter.
    public final EntityDeletionOrUpdateAdapter<SurveyQuestionCodedChoice> deleteAdapter;

    // Both adapters are built once. The column order in each createQuery() and the bind indexes in its bind()
    // must stay in step.
    public SurveyQuestionCodedChoiceDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SurveyQuestionCodedChoice>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity whose id is 0 is inserted
                // with a NULL id rather than the literal 0; any other id is written as given. OR
                // IGNORE skips a row that violates a constraint without raising an error.
                return "INSERT OR IGNORE INTO `survey_question_coded_choices`(`id`," +
                        "`question_name`,`name`,`locale`,`survey_id`," +
                        "`concept_id`,`answer_concept_id`,`question_id`,`latest_refresh_date`)"
                        + " VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SurveyQuestionCodedChoice value) {
                // The id is always bound as a number, so the nullif in the query receives the 0
                // itself.
                stmt.bindLong(1, value.getId());
                if (value.getQuestionName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getQuestionName());
                }
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                if (value.getLocale() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLocale());
                }
                // survey_id, concept_id and question_id are bound with no null check, while the
                // answer concept id is optional and becomes NULL when absent.
                stmt.bindLong(5, value.getSurveyId());
                stmt.bindLong(6, value.getConceptId());
                if (value.getAnswerConceptId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getAnswerConceptId());
                }
                stmt.bindLong(8, value.getQuestionId());

                // The refresh date is stored in DateConverter's numeric form; a null conversion
                // result becomes SQL NULL.
                final Long _tmp = DateConverter.toTimestamp(value.getLatestRefreshDate());
                if (_tmp == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindLong(9, _tmp);
                }
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SurveyQuestionCodedChoice>(database) {
            @Override
            public String createQuery() {
                // Only the id identifies the row; an id that matches nothing deletes nothing and
                // raises no error.
                return "DELETE FROM `survey_question_coded_choices` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SurveyQuestionCodedChoice value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new AtomicBoolean(false);
    }

    @Override
    public void insert(SurveyQuestionCodedChoice item) {
        // endTransaction() sits in finally, so it runs even when the adapter throws. setTransactionSuccessful() is reached only when
        // insert(item) returns normally.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(SurveyQuestionCodedChoice item) {
        // This uses the same bracket as insert: setTransactionSuccessful() runs only after handle(item) succeeds, and endTransaction()
        // always runs.
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SurveyQuestionCodedChoice> getChoicesBySurveyId(int surveyId) {
        // Reads synchronously on the calling thread; the statement is used once, and both the
        // cursor and the statement are freed in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM " +
                "survey_question_coded_choices WHERE survey_id = ?", 1);
        _statement.bindLong(1, surveyId);
        // The null second argument passes no cancellation signal, so the query runs to completion.
        Cursor _cursor = this.database.query(_statement, null);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
            final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
            final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
            final int _cursorIndexOfAnswerConceptId = _cursor.getColumnIndexOrThrow("answer_concept_id");
            final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
            final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
            // Presized to the row count; a survey id with no rows gives an empty list.
            final List<SurveyQuestionCodedChoice> _result = new ArrayList<SurveyQuestionCodedChoice>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SurveyQuestionCodedChoice _item;
                _item = new SurveyQuestionCodedChoice();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setQuestionName(_cursor.getString(_cursorIndexOfQuestionName));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                _item.setSurveyId(_cursor.getInt(_cursorIndexOfSurveyId));
                _item.setConceptId(_cursor.getInt(_cursorIndexOfConceptId));
                // answer_concept_id may be NULL, so it goes through a nullable Integer instead of
                // a bare getInt; the other integer columns are read directly.
                final Integer _tmpAnswerConceptId;
                if (_cursor.isNull(_cursorIndexOfAnswerConceptId)) {
                    _tmpAnswerConceptId = null;
                } else {
                    _tmpAnswerConceptId = _cursor.getInt(_cursorIndexOfAnswerConceptId);
                }
                _item.setAnswerConceptId(_tmpAnswerConceptId);
                _item.setQuestionId(_cursor.getInt(_cursorIndexOfQuestionId));

                // A NULL refresh date stays null before conversion instead of being read as a
                // number.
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
            // Releasing right after closing returns the statement to the pool, which this method
            // can do because it does not use the statement again.
            _statement.release();
        }
    }

    @Override
    public LiveData<List<SurveyQuestionCodedChoice>> getCodedChoices(int surveyId) {
        // The survey id is bound once, so the returned LiveData always shows choices for the id
        // given here; a different id needs a new call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM " +
                "survey_question_coded_choices WHERE survey_id = ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, surveyId);
        return new ComputableLiveData<List<SurveyQuestionCodedChoice>>(this.database.getQueryExecutor()) {
            public InvalidationTracker.Observer _observer;

            @Override
            public List<SurveyQuestionCodedChoice> compute() {
                // Registered lazily on the first compute and kept in this field, because the
                // tracker holds observers only weakly; any later write to the table invalidates
                // this LiveData and reruns compute.
                if (this._observer == null) {
                    this._observer = new GenericTableObserver(this, "survey_question_coded_choices");
                    SurveyQuestionCodedChoiceDaoImpl.this.database.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = SurveyQuestionCodedChoiceDaoImpl.this.database.query(_statement);
                try {
                    // Same column mapping as getChoicesBySurveyId; keep the two in step.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfLocale = _cursor.getColumnIndexOrThrow("locale");
                    final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
                    final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
                    final int _cursorIndexOfAnswerConceptId = _cursor.getColumnIndexOrThrow("answer_concept_id");
                    final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("question_id");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    final List<SurveyQuestionCodedChoice> _result = new ArrayList<SurveyQuestionCodedChoice>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final SurveyQuestionCodedChoice _item;
                        _item = new SurveyQuestionCodedChoice();
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setQuestionName(_cursor.getString(_cursorIndexOfQuestionName));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setLocale(_cursor.getString(_cursorIndexOfLocale));
                        _item.setSurveyId(_cursor.getInt(_cursorIndexOfSurveyId));
                        _item.setConceptId(_cursor.getInt(_cursorIndexOfConceptId));
                        final Integer _tmpAnswerConceptId;
                        if (_cursor.isNull(_cursorIndexOfAnswerConceptId)) {
                            _tmpAnswerConceptId = null;
                        } else {
                            _tmpAnswerConceptId = _cursor.getInt(_cursorIndexOfAnswerConceptId);
                        }
                        _item.setAnswerConceptId(_tmpAnswerConceptId);
                        _item.setQuestionId(_cursor.getInt(_cursorIndexOfQuestionId));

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
                    // Only the cursor is closed here; the statement stays bound for the next
                    // recompute.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the shared statement to the pool once the computable object is garbage
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public void update(final SurveyQuestionCodedChoice entity) {
        // Not implemented by this DAO.
    }
}
