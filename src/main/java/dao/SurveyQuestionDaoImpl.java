/*
 * Reads and writes SurveyQuestion objects in the survey_questions table through the Room database
 * passed to the constructor. Writes use three helpers that the constructor builds once: an
 * insertion adapter, an update adapter and a shared statement that sets is_active to 0 for a whole
 * survey. Each write runs inside its own transaction. Reads acquire a RoomSQLiteQuery, run it
 * through database.query and turn each cursor row into a SurveyQuestion by looking columns up by
 * name. The two plain reads release their query at once, while the two LiveData reads keep it for
 * the life of the LiveData and rerun it when their registered observer fires.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Apart from the helpers set in the constructor, the only state kept between calls is the bound
 * query held by each LiveData this class returns.
 */
public final class SurveyQuestionDaoImpl implements SurveyQuestionDao {
    /**
     * Shared by every method: it runs queries and opens transactions, and it supplies the query
     * executor and invalidation tracker that the LiveData reads need.
     */
    public final androidx.room.RoomDatabase database;
    /**
     * Used only by insert; it binds a SurveyQuestion into the INSERT OR IGNORE statement defined
     * below.
     */
    public final androidx.room.EntityInsertionAdapter insertionAdapter;
    /**
     * Used only by update; its statement picks the row by id, and bind fills that id in twice.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter updateAdapter;
    /**
     * A compiled statement that deleteBySurvey borrows with acquire and hands back with release,
     * so repeated calls can reuse one prepared statement.
     */
    public final androidx.room.SharedSQLiteStatement deactivateStatement;

    /**
     * Only creates the helpers; nothing is queried here, and Room compiles each createQuery string
     * when that helper first needs its statement.
     */
    public SurveyQuestionDaoImpl(androidx.room.RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The column list fixes the placeholder order that bind must follow, from 1 for id
                // to 13 for latest_refresh_date. With OR IGNORE, SQLite skips a row that breaks a
                // constraint such as a unique key instead of raising an error, so an existing row
                // is left as it was rather than replaced.
                return "INSERT OR IGNORE INTO `survey_questions`(`id`,`question_name`,`name`,`survey_id`,`concept_id`,`concept_class_id`,`concept_data_id`,`is_mandatory`,`is_active`,`min_numeric_value`,`max_numeric_value`,`index`,`latest_refresh_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // The argument is untyped, so passing anything other than a SurveyQuestion throws
            // ClassCastException at the cast.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
                SurveyQuestion entity = (SurveyQuestion) o;
                statement.bindLong(1, entity.getId());
                // Text columns become SQL NULL when the value is null, because bindString does not
                // take null.
                if (entity.getQuestionName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, entity.getQuestionName());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getName());
                }
                // The int fields are widened to long for bindLong, so a value such as -3 is stored
                // as -3 and no range is checked here.
                statement.bindLong(4, (long) entity.getSurveyId());
                statement.bindLong(5, (long) entity.getConceptId());
                statement.bindLong(6, (long) entity.getConceptClassId());
                statement.bindLong(7, (long) entity.getConceptDataId());
                statement.bindLong(8, (long) entity.getIsMandatory());
                final int _tmp;
                // SQLite has no boolean type, so isActive is stored as 1 or 0, and the reads turn
                // any non-zero value back into true.
                _tmp = entity.isActive() ? 1 : 0;
                statement.bindLong(9, (long) _tmp);
                statement.bindLong(10, (long) entity.getMinNumericValue());
                statement.bindLong(11, (long) entity.getMaxNumericValue());
                statement.bindLong(12, (long) entity.getIndex());
                final Long _tmp_1;
                // DateConverter gives a nullable Long, and a null result is written as SQL NULL
                // rather than as a number.
                _tmp_1 = DateConverter.toTimestamp(entity.getLatestRefreshDate());
                if (_tmp_1 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) _tmp_1);
                }
            }
        };
        new AtomicBoolean(false);
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Every column is set from the entity, including id, and the row is chosen by that
                // same id in the WHERE clause, so the id itself never changes. If no row has that
                // id, nothing is written, and OR IGNORE skips an update whose new values break a
                // constraint.
                return "UPDATE OR IGNORE `survey_questions` SET `id` = ?,`question_name` = ?,`name` = ?,`survey_id` = ?,`concept_id` = ?,`concept_class_id` = ?,`concept_data_id` = ?,`is_mandatory` = ?,`is_active` = ?,`min_numeric_value` = ?,`max_numeric_value` = ?,`index` = ?,`latest_refresh_date` = ? WHERE `id` = ?";
            }

            // Slots 1 to 13 are bound exactly as in the insertion adapter, and only slot 14 is
            // added.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
                SurveyQuestion entity = (SurveyQuestion) o;
                statement.bindLong(1, entity.getId());
                if (entity.getQuestionName() == null) {
                    statement.bindNull(2);
                }
                else {
                    statement.bindString(2, entity.getQuestionName());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                }
                else {
                    statement.bindString(3, entity.getName());
                }
                statement.bindLong(4, (long) entity.getSurveyId());
                statement.bindLong(5, (long) entity.getConceptId());
                statement.bindLong(6, (long) entity.getConceptClassId());
                statement.bindLong(7, (long) entity.getConceptDataId());
                statement.bindLong(8, (long) entity.getIsMandatory());
                final int _tmp;
                _tmp = entity.isActive() ? 1 : 0;
                statement.bindLong(9, (long) _tmp);
                statement.bindLong(10, (long) entity.getMinNumericValue());
                statement.bindLong(11, (long) entity.getMaxNumericValue());
                statement.bindLong(12, (long) entity.getIndex());
                final Long _tmp_1;
                _tmp_1 = DateConverter.toTimestamp(entity.getLatestRefreshDate());
                if (_tmp_1 == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, (long) _tmp_1);
                }
                // Slot 14 is the WHERE key, so an entity with id 7 gets 7 in both slot 1 and slot
                // 14.
                statement.bindLong(14, entity.getId());
            }
        };
        this.deactivateStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The rows stay in the table with is_active 0, so findQuestion still finds them by
                // id.
                return "UPDATE survey_questions SET is_active = 0 WHERE survey_id = ?";
            }
        };
    }

    /**
     * Runs on the calling thread and returns a new list, which is empty when the survey has no
     * active questions.
     */
    @Override
    public List<SurveyQuestion> getQuestionsForSurvey(int surveyId) {
        // Rows are sorted by index and then by id. For the rows (index 2, id 5), (index 1, id 9)
        // and (index 1, id 3), the result is ids 3, 9, 5. The 1 passed to acquire is the number of
        // placeholders in the pooled query.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM survey_questions WHERE survey_id = ?  AND is_active = 1 ORDER BY `index`, id ASC", 1);
        _statement.bindLong(1, surveyId);
        // The null argument means no cancellation signal is given, so the query runs to
        // completion.
        final Cursor _cursor = database.query(_statement, null);
        try {
            // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing, so a schema change surfaces
            // here.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
            final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
            final int _cursorIndexOfConceptClassId = _cursor.getColumnIndexOrThrow("concept_class_id");
            final int _cursorIndexOfConceptDataId = _cursor.getColumnIndexOrThrow("concept_data_id");
            final int _cursorIndexOfIsMandatory = _cursor.getColumnIndexOrThrow("is_mandatory");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfMinNumericValue = _cursor.getColumnIndexOrThrow("min_numeric_value");
            final int _cursorIndexOfMaxNumericValue = _cursor.getColumnIndexOrThrow("max_numeric_value");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
            // The list is sized from the row count so it does not grow while being filled.
            final List<SurveyQuestion> _result = new ArrayList<SurveyQuestion>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SurveyQuestion _item;
                _item = new SurveyQuestion();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final String _tmpQuestionName;
                // getString returns null for a NULL column, so questionName and name can be null
                // in the result.
                _tmpQuestionName = _cursor.getString(_cursorIndexOfQuestionName);
                _item.setQuestionName(_tmpQuestionName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _item.setName(_tmpName);
                final int _tmpSurveyId;
                _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
                _item.setSurveyId(_tmpSurveyId);
                final int _tmpConceptId;
                _tmpConceptId = _cursor.getInt(_cursorIndexOfConceptId);
                _item.setConceptId(_tmpConceptId);
                final int _tmpConceptClassId;
                _tmpConceptClassId = _cursor.getInt(_cursorIndexOfConceptClassId);
                _item.setConceptClassId(_tmpConceptClassId);
                final int _tmpConceptDataId;
                _tmpConceptDataId = _cursor.getInt(_cursorIndexOfConceptDataId);
                _item.setConceptDataId(_tmpConceptDataId);
                final int _tmpIsMandatory;
                _tmpIsMandatory = _cursor.getInt(_cursorIndexOfIsMandatory);
                _item.setIsMandatory(_tmpIsMandatory);
                // Any non-zero is_active gives true and 0 gives false.
                _item.setActive(_cursor.getInt(_cursorIndexOfIsActive) != 0);
                final int _tmpMinNumericValue;
                _tmpMinNumericValue = _cursor.getInt(_cursorIndexOfMinNumericValue);
                _item.setMinNumericValue(_tmpMinNumericValue);
                final int _tmpMaxNumericValue;
                _tmpMaxNumericValue = _cursor.getInt(_cursorIndexOfMaxNumericValue);
                _item.setMaxNumericValue(_tmpMaxNumericValue);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _item.setIndex(_tmpIndex);
                final Date _tmpLatestRefreshDate;
                final Long _tmp;
                // The null check comes first because getLong cannot report NULL, so a NULL date
                // reaches DateConverter.toDate as a null Long rather than as 0.
                if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                }
                _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                _result.add(_item);
            }
            // The list keeps the ORDER BY order of the cursor.
            return _result;
        } finally {
            // The cursor is closed and the query is then handed back to Room's pool in finally, so
            // both happen even if a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Writes one entity per call in its own transaction. Because of the OR IGNORE rule, a call can
     * return normally and still write nothing.
     */
    @Override
    public void insert(SurveyQuestion question) {
        // setTransactionSuccessful is reached only if the insert returns normally, while
        // endTransaction runs in finally on both success and failure.
        database.beginTransaction();
        try {
            insertionAdapter.insert(question);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * A question whose id matches no row leaves the table unchanged, and the call still returns
     * normally.
     */
    @Override
    public void update(SurveyQuestion question) {
        // Same pattern as insert: setTransactionSuccessful runs only after handle returns, and
        // endTransaction always runs.
        database.beginTransaction();
        try {
            updateAdapter.handle(question);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Looks up one question by both id and survey_id with no is_active filter, so a deactivated
     * question is still returned.
     */
    @Override
    public SurveyQuestion findQuestion(int id, int surveyId) {
        // Both placeholders are filled in order: id first, then surveyId.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM survey_questions WHERE id = ? and survey_id = ?", 2);
        _statement.bindLong(1, id);
        _statement.bindLong(2, surveyId);
        final Cursor _cursor = database.query(_statement, null);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
            final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
            final int _cursorIndexOfConceptClassId = _cursor.getColumnIndexOrThrow("concept_class_id");
            final int _cursorIndexOfConceptDataId = _cursor.getColumnIndexOrThrow("concept_data_id");
            final int _cursorIndexOfIsMandatory = _cursor.getColumnIndexOrThrow("is_mandatory");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
            final int _cursorIndexOfMinNumericValue = _cursor.getColumnIndexOrThrow("min_numeric_value");
            final int _cursorIndexOfMaxNumericValue = _cursor.getColumnIndexOrThrow("max_numeric_value");
            final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
            final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
            final SurveyQuestion _result;
            // moveToFirst is false when no row matches, which leads to the null result below. If
            // several rows matched, only the first one would be read.
            if (_cursor.moveToFirst()) {
                _result = new SurveyQuestion();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final String _tmpQuestionName;
                _tmpQuestionName = _cursor.getString(_cursorIndexOfQuestionName);
                _result.setQuestionName(_tmpQuestionName);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                _result.setName(_tmpName);
                final int _tmpSurveyId;
                _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
                _result.setSurveyId(_tmpSurveyId);
                final int _tmpConceptId;
                _tmpConceptId = _cursor.getInt(_cursorIndexOfConceptId);
                _result.setConceptId(_tmpConceptId);
                final int _tmpConceptClassId;
                _tmpConceptClassId = _cursor.getInt(_cursorIndexOfConceptClassId);
                _result.setConceptClassId(_tmpConceptClassId);
                final int _tmpConceptDataId;
                _tmpConceptDataId = _cursor.getInt(_cursorIndexOfConceptDataId);
                _result.setConceptDataId(_tmpConceptDataId);
                final int _tmpIsMandatory;
                _tmpIsMandatory = _cursor.getInt(_cursorIndexOfIsMandatory);
                _result.setIsMandatory(_tmpIsMandatory);
                _result.setActive(_cursor.getInt(_cursorIndexOfIsActive) != 0);
                final int _tmpMinNumericValue;
                _tmpMinNumericValue = _cursor.getInt(_cursorIndexOfMinNumericValue);
                _result.setMinNumericValue(_tmpMinNumericValue);
                final int _tmpMaxNumericValue;
                _tmpMaxNumericValue = _cursor.getInt(_cursorIndexOfMaxNumericValue);
                _result.setMaxNumericValue(_tmpMaxNumericValue);
                final int _tmpIndex;
                _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                _result.setIndex(_tmpIndex);
                final Date _tmpLatestRefreshDate;
                final Long _tmp;
                // The same NULL-before-getLong check as in getQuestionsForSurvey keeps a missing
                // date as a null Long.
                if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                }
                _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                _result.setLatestRefreshDate(_tmpLatestRefreshDate);
            } else {
                _result = null;
            }
            // Callers must handle null, which means no question has that id in that survey.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Unlike getSurveyQuestions, this query has no is_active filter and no ORDER BY.
     * Deactivated questions are included, and the SQL does not fix the row order.
     */
    @Override
    public LiveData<List<SurveyQuestion>> observeQuestionsForType(int surveyId) {
        // The query is acquired and bound once here, outside compute, and every recompute reuses
        // it until finalize releases it.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM survey_questions WHERE survey_id = ?", 1);
        _statement.bindLong(1, surveyId);
        // Returns the LiveData of a ComputableLiveData whose compute runs on the database's query
        // executor, not on the caller's thread.
        return new androidx.lifecycle.ComputableLiveData(database.getQueryExecutor()) {
            // Holds the registered observer, so it stays reachable for as long as this holder is.
            public androidx.room.InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // The observer is created and registered only on the first compute. It is built
                // with this holder and the table name survey_questions. addWeakObserver leaves the
                // tracker only a weak reference, so this field is what keeps the observer alive.
                if (observer == null) {
                    observer = new WeightMeasurementObserver(this, "survey_questions");
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // No cancellation argument is given, and the query is not released after use,
                // because the next compute queries it again.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
                    final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
                    final int _cursorIndexOfConceptClassId = _cursor.getColumnIndexOrThrow("concept_class_id");
                    final int _cursorIndexOfConceptDataId = _cursor.getColumnIndexOrThrow("concept_data_id");
                    final int _cursorIndexOfIsMandatory = _cursor.getColumnIndexOrThrow("is_mandatory");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfMinNumericValue = _cursor.getColumnIndexOrThrow("min_numeric_value");
                    final int _cursorIndexOfMaxNumericValue = _cursor.getColumnIndexOrThrow("max_numeric_value");
                    final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    // Each compute builds a new list, so each value the LiveData emits is a
                    // separate list.
                    final List<SurveyQuestion> _result = new ArrayList<SurveyQuestion>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SurveyQuestion _item;
                        _item = new SurveyQuestion();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpQuestionName;
                        _tmpQuestionName = _cursor.getString(_cursorIndexOfQuestionName);
                        _item.setQuestionName(_tmpQuestionName);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpSurveyId;
                        _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
                        _item.setSurveyId(_tmpSurveyId);
                        final int _tmpConceptId;
                        _tmpConceptId = _cursor.getInt(_cursorIndexOfConceptId);
                        _item.setConceptId(_tmpConceptId);
                        final int _tmpConceptClassId;
                        _tmpConceptClassId = _cursor.getInt(_cursorIndexOfConceptClassId);
                        _item.setConceptClassId(_tmpConceptClassId);
                        final int _tmpConceptDataId;
                        _tmpConceptDataId = _cursor.getInt(_cursorIndexOfConceptDataId);
                        _item.setConceptDataId(_tmpConceptDataId);
                        final int _tmpIsMandatory;
                        _tmpIsMandatory = _cursor.getInt(_cursorIndexOfIsMandatory);
                        _item.setIsMandatory(_tmpIsMandatory);
                        _item.setActive(_cursor.getInt(_cursorIndexOfIsActive) != 0);
                        final int _tmpMinNumericValue;
                        _tmpMinNumericValue = _cursor.getInt(_cursorIndexOfMinNumericValue);
                        _item.setMinNumericValue(_tmpMinNumericValue);
                        final int _tmpMaxNumericValue;
                        _tmpMaxNumericValue = _cursor.getInt(_cursorIndexOfMaxNumericValue);
                        _item.setMaxNumericValue(_tmpMaxNumericValue);
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        _item.setIndex(_tmpIndex);
                        final Date _tmpLatestRefreshDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                        }
                        _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                        _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the query stays bound to surveyId for later
                    // runs.
                    _cursor.close();
                }
            }

            // The pooled query goes back to Room only when the garbage collector finalizes this
            // object, so when it is released is not fixed.
            @Override
            public void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    /**
     * Uses the same active-only, ordered query as getQuestionsForSurvey, but delivers it as
     * LiveData that is computed on the query executor and recomputed when its observer fires.
     */
    @Override
    public LiveData<List<SurveyQuestion>> getSurveyQuestions(int surveyId) {
        // Bound once, so each returned LiveData stays tied to the surveyId it was created with for
        // its whole life.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire("SELECT * FROM survey_questions WHERE survey_id = ?  AND is_active = 1 ORDER BY `index`, id ASC", 1);
        _statement.bindLong(1, surveyId);
        return new androidx.lifecycle.ComputableLiveData(database.getQueryExecutor()) {
            public androidx.room.InvalidationTracker.Observer observer;

            @Override
            public Object compute() {
                // Registered once, on the first run. Any change to survey_questions triggers
                // owner.invalidate(), including changes to rows of other surveys.
                if (observer == null) {
                    observer = new ActiveSurveyQuestionObserver(this, "survey_questions");
                    // The observer is passed this holder, so when the tracker calls it, invalidate
                    // reruns compute on the executor.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // The same statement object is queried on every recompute.
                final Cursor _cursor = database.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfQuestionName = _cursor.getColumnIndexOrThrow("question_name");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
                    final int _cursorIndexOfConceptId = _cursor.getColumnIndexOrThrow("concept_id");
                    final int _cursorIndexOfConceptClassId = _cursor.getColumnIndexOrThrow("concept_class_id");
                    final int _cursorIndexOfConceptDataId = _cursor.getColumnIndexOrThrow("concept_data_id");
                    final int _cursorIndexOfIsMandatory = _cursor.getColumnIndexOrThrow("is_mandatory");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
                    final int _cursorIndexOfMinNumericValue = _cursor.getColumnIndexOrThrow("min_numeric_value");
                    final int _cursorIndexOfMaxNumericValue = _cursor.getColumnIndexOrThrow("max_numeric_value");
                    final int _cursorIndexOfIndex = _cursor.getColumnIndexOrThrow("index");
                    final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
                    final List<SurveyQuestion> _result = new ArrayList<SurveyQuestion>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SurveyQuestion _item;
                        _item = new SurveyQuestion();
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final String _tmpQuestionName;
                        _tmpQuestionName = _cursor.getString(_cursorIndexOfQuestionName);
                        _item.setQuestionName(_tmpQuestionName);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        _item.setName(_tmpName);
                        final int _tmpSurveyId;
                        _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
                        _item.setSurveyId(_tmpSurveyId);
                        final int _tmpConceptId;
                        _tmpConceptId = _cursor.getInt(_cursorIndexOfConceptId);
                        _item.setConceptId(_tmpConceptId);
                        final int _tmpConceptClassId;
                        _tmpConceptClassId = _cursor.getInt(_cursorIndexOfConceptClassId);
                        _item.setConceptClassId(_tmpConceptClassId);
                        final int _tmpConceptDataId;
                        _tmpConceptDataId = _cursor.getInt(_cursorIndexOfConceptDataId);
                        _item.setConceptDataId(_tmpConceptDataId);
                        final int _tmpIsMandatory;
                        _tmpIsMandatory = _cursor.getInt(_cursorIndexOfIsMandatory);
                        _item.setIsMandatory(_tmpIsMandatory);
                        // The query keeps only rows with is_active = 1, so every item built here
                        // gets true.
                        _item.setActive(_cursor.getInt(_cursorIndexOfIsActive) != 0);
                        final int _tmpMinNumericValue;
                        _tmpMinNumericValue = _cursor.getInt(_cursorIndexOfMinNumericValue);
                        _item.setMinNumericValue(_tmpMinNumericValue);
                        final int _tmpMaxNumericValue;
                        _tmpMaxNumericValue = _cursor.getInt(_cursorIndexOfMaxNumericValue);
                        _item.setMaxNumericValue(_tmpMaxNumericValue);
                        final int _tmpIndex;
                        _tmpIndex = _cursor.getInt(_cursorIndexOfIndex);
                        _item.setIndex(_tmpIndex);
                        final Date _tmpLatestRefreshDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
                        }
                        _tmpLatestRefreshDate = DateConverter.toDate(_tmp);
                        _item.setLatestRefreshDate(_tmpLatestRefreshDate);
                        _result.add(_item);
                    }
                    // A survey with no active questions emits an empty list, not null.
                    return _result;
                } finally {
                    // The query is kept for the next compute and is released only in finalize
                    // below.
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
     * Deactivates every question of the survey with one statement. A survey with no questions
     * changes no rows and does not fail.
     */
    @Override
    public void deleteBySurvey(int surveyId) {
        // Marks the survey's questions inactive instead of removing them
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = deactivateStatement.acquire();
        // The statement is taken from deactivateStatement before the transaction. It is handed
        // back with release(_stmt) in finally, after endTransaction, even if execution fails.
        database.beginTransaction();
        try {
            // Placeholder positions start at 1.
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, (long) surveyId);
            // executeUpdateDelete returns the number of changed rows, but that count is dropped,
            // so callers cannot tell whether any row changed.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deactivateStatement.release(_stmt);
        }
    }

    @Override
    public void delete(final SurveyQuestion entity) {
        // Not implemented by this DAO.
    }
}
