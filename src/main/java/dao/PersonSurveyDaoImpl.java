/*
 * Implements the person–survey DAO by hand over a Room database. Inserts and updates go through
 * Room entity adapters, each inside its own transaction. The two list queries return LiveData
 * built on ComputableLiveData. On its first compute, each one registers a table observer, so a
 * later write to a watched table re-runs the query on Room's query executor. The single-row lookup
 * runs synchronously on the calling thread. Both list queries map every cursor row to a Survey in
 * the same way, converting int flags to booleans, keeping NULL category ids and refresh dates as
 * null, and turning the refresh date into a Date through DateConverter.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordalia.app.health.checkapp.model.PersonSurvey;
import com.lordalia.app.health.checkapp.model.Survey;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PersonSurveyDaoImpl implements PersonSurveyDao {
  // Shared by both adapters and every query, so all reads and writes here use one database and its
  // invalidation tracker.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPersonSurvey;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPersonSurvey;

  public PersonSurveyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Uses INSERT OR IGNORE, so a row that breaks a table constraint is skipped silently rather
    // than raising an error.
    this.__insertionAdapterOfPersonSurvey = new EntityInsertionAdapter<PersonSurvey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `" + "people_survey" + "`(`" + "person_UUID" + "`,`" + "person_document_id" + "`,`" + "survey_id" + "`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonSurvey value) {
        // Bind positions are 1-based and follow the column order in the INSERT. Null strings are
        // bound as SQL NULL instead of being passed to bindString.
        if (value.getPersonUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPersonUUID());
        }
        if (value.getPersonDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonDocumentId());
        }
        // The survey id is a primitive int, so it is always bound and never NULL.
        stmt.bindLong(3, value.getSurveyId());
      }
    };
    new AtomicBoolean(false);
    // Update adapter that rewrites a people_survey row. It uses UPDATE OR IGNORE, so a constraint
    // conflict leaves the row unchanged without an error.
    this.__updateAdapterOfPersonSurvey = new EntityDeletionOrUpdateAdapter<PersonSurvey>(__db) {
      @Override
      public String createQuery() {
        // The target row is matched on person_UUID and survey_id. Example: for an object with UUID
        // "a", document id "d2" and survey 5, the statement sets a, d2, 5 WHERE person_UUID = a
        // AND survey_id = 5.
        return "UPDATE OR IGNORE `" + "people_survey" + "` SET `" + "person_UUID" + "` = ?,`" + "person_document_id" + "` = ?,`" + "survey_id" + "` = ? WHERE `" + "person_UUID" + "` = ? AND `" + "survey_id" + "` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PersonSurvey value) {
        if (value.getPersonUUID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPersonUUID());
        }
        if (value.getPersonDocumentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonDocumentId());
        }
        stmt.bindLong(3, value.getSurveyId());
        // Parameters 4 and 5 come from the same object as the SET values, so only
        // person_document_id can actually change. A null UUID binds NULL here, and in SQL "= NULL"
        // matches no row.
        if (value.getPersonUUID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPersonUUID());
        }
        stmt.bindLong(5, value.getSurveyId());
      }
    };
  }

  @Override
  public void insert(PersonSurvey object) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPersonSurvey.insert(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(PersonSurvey object) {
    __db.beginTransaction();
    try {
      // handle binds the object and runs the UPDATE once.
      __updateAdapterOfPersonSurvey.handle(object);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Survey>> getReportsForPerson(String personUuid) {
    // Joining survey_questions yields one row per matching question, so DISTINCT is needed.
    // Without it, a survey with two Numeric questions would appear twice. Surveys whose type is 8
    // or 9 are excluded.
    final String _sql = "SELECT DISTINCT s.* FROM surveys s INNER JOIN people_survey ps ON s.id = ps.survey_id INNER JOIN survey_questions sq ON s.id = sq.survey_id WHERE ps.person_UUID = ? AND sq.name IN ('Numeric', 'Spinner_Numeric') AND s.type NOT IN (8, 9)";
    // The statement is acquired once and reused by every recompute, so it is released in finalize
    // rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUuid);
    }
    // ComputableLiveData runs compute on Room's query executor and publishes the result through
    // getLiveData.
    return new ComputableLiveData<List<Survey>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Survey> compute() {
        // The observer is created and registered only on the first compute, because the field is
        // checked first. It watches all three joined tables, so a write to any of them triggers a
        // recompute.
        if (_observer == null) {
          _observer = new SurveyQuestionsTableObserver(this,"surveys","people_survey","survey_questions");
          __db.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are resolved once per compute. getColumnIndexOrThrow throws if the
          // result set lacks a column that Survey expects.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
          final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
          final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
          final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
          // The list is pre-sized to the row count. An empty result returns an empty list, not
          // null.
          final List<Survey> _result = new ArrayList<Survey>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Survey _item;
            _item = new Survey();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setStartDate(_tmpStartDate);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpPublished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPublished);
            // SQLite stores these flags as integers, and any nonzero value maps to true. For
            // example, 1 or 2 gives true and 0 gives false.
            _tmpPublished = _tmp != 0;
            _item.setPublished(_tmpPublished);
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            _item.setActive(_tmpIsActive);
            final int _tmpFillOutLimit;
            _tmpFillOutLimit = _cursor.getInt(_cursorIndexOfFillOutLimit);
            _item.setFillOutLimit(_tmpFillOutLimit);
            final Integer _tmpCategoryId;
            // The NULL check comes first, so a missing category stays a Java null instead of being
            // read as a number.
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final Long _tmpLatestRefreshDate;
            // The refresh date is stored as a nullable long and converted to a Date by
            // DateConverter.
            if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
              _tmpLatestRefreshDate = null;
            } else {
              _tmpLatestRefreshDate = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
            }
            final Date _tmp_2;
            _tmp_2 = DateConverter.toDate(_tmpLatestRefreshDate);
            _item.setLatestRefreshDate(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if mapping throws. The statement stays open for the next
          // recompute.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the acquired statement to Room's pool once this live data object is
        // garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Survey>> getSurveysForPerson(String personUuid) {
    // Unlike getReportsForPerson, this query does not join survey_questions and uses no DISTINCT.
    // It keeps only active surveys whose type is one of the listed codes.
    final String _sql = "SELECT s.* FROM surveys s INNER JOIN people_survey ps ON s.id = ps.survey_id WHERE ps.person_UUID = ? AND s.is_active = 1 AND s.type IN (1, 2, 3, 4, 5, 7, 10)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUuid);
    }
    return new ComputableLiveData<List<Survey>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Survey> compute() {
        if (_observer == null) {
          // Watches only surveys and people_survey, so changes to survey_questions alone do not
          // refresh this list.
          _observer = new PersonSurveysTableObserver(this,"surveys","people_survey");
          __db.getInvalidationTracker().addObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow("start_date");
          final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfPublished = _cursor.getColumnIndexOrThrow("published");
          final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("is_active");
          final int _cursorIndexOfFillOutLimit = _cursor.getColumnIndexOrThrow("fill_out_limit");
          final int _cursorIndexOfCategoryId = _cursor.getColumnIndexOrThrow("category_id");
          final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
          final int _cursorIndexOfLatestRefreshDate = _cursor.getColumnIndexOrThrow("latest_refresh_date");
          // Maps rows to Survey objects exactly as in getReportsForPerson.
          final List<Survey> _result = new ArrayList<Survey>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Survey _item;
            _item = new Survey();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            _item.setStartDate(_tmpStartDate);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            _item.setDescription(_tmpDescription);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpPublished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfPublished);
            _tmpPublished = _tmp != 0;
            _item.setPublished(_tmpPublished);
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
            _tmpIsActive = _tmp_1 != 0;
            _item.setActive(_tmpIsActive);
            final int _tmpFillOutLimit;
            _tmpFillOutLimit = _cursor.getInt(_cursorIndexOfFillOutLimit);
            _item.setFillOutLimit(_tmpFillOutLimit);
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            _item.setCategoryId(_tmpCategoryId);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            _item.setCategoryName(_tmpCategoryName);
            final Long _tmpLatestRefreshDate;
            if (_cursor.isNull(_cursorIndexOfLatestRefreshDate)) {
              _tmpLatestRefreshDate = null;
            } else {
              _tmpLatestRefreshDate = _cursor.getLong(_cursorIndexOfLatestRefreshDate);
            }
            final Date _tmp_2;
            _tmp_2 = DateConverter.toDate(_tmpLatestRefreshDate);
            _item.setLatestRefreshDate(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public PersonSurvey getPersonSurvey(int surveyId, String personUuid) {
    // Runs a one-off synchronous lookup on the caller's thread, with no observer and no LiveData.
    final String _sql = "SELECT * FROM people_survey WHERE survey_id = ? AND person_UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, surveyId);
    _argIndex = 2;
    if (personUuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUuid);
    }
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
      final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
      final PersonSurvey _result;
      // Only the first matching row is read. If no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new PersonSurvey();
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _result.setPersonUUID(_tmpPersonUUID);
        final String _tmpPersonDocumentId;
        _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
        _result.setPersonDocumentId(_tmpPersonDocumentId);
        final int _tmpSurveyId;
        _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
        _result.setSurveyId(_tmpSurveyId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used only once here, so it is released right away, unlike in the LiveData
      // queries.
      _statement.release();
    }
  }

  @Override
  public void delete(final PersonSurvey entity) {
    // Not implemented by this DAO.
  }
}
