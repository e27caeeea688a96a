/*
 * Reads and writes survey_encounters rows in a Room database, mapping each SurveyEncounter field
 * to a column and back. Writes go through two adapters built in the constructor, each run inside
 * its own transaction: insertEncounter inserts a row and returns its id, and update rewrites every
 * column of the row whose id matches. Two reads return LiveData that re-run their bound statement
 * on the query executor whenever survey_encounters changes. findEncounter and getEncounters run
 * once on the calling thread and release their statement before returning. Booleans are stored as
 * 0/1 integers, and dates go through DateConverter's Long form.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SurveyEncounterDaoImpl implements SurveyEncounterDao {
  /**
   * The single database handle that every adapter, transaction and query uses.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfSurveyEncounter;

  /**
   * Used only by update. Its statement finds the row by id, so the entity's id must already exist
   * in the table for anything to change.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfSurveyEncounter;

  public SurveyEncounterDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurveyEncounter = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an encounter id of 0 into NULL, so a new object still holding id 0
        // does not store a literal 0, while an id of 7 is written as 7. OR IGNORE skips a
        // conflicting row instead of throwing.
        return "INSERT OR IGNORE INTO `survey_encounters`(`id`,`survey_id`,`timestamp`,`type`,`is_synchronized`,`name`,`is_typed`,`is_from_device`,`is_from_ocr`,`person_UUID`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        // The ten values bind in the same order as the column list in createQuery, so the two must
        // be changed together.
        final SurveyEncounter value = (SurveyEncounter) item;
        // The id is always bound as a long, even when it is 0; nullif in the SQL handles that
        // case.
        stmt.bindLong(1, value.getEncounterId());
        stmt.bindLong(2, value.getSurveyId());
        final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getType());
        // Each boolean is stored as 1 for true and 0 for false, and the reads turn it back with !=
        // 0.
        final int _tmp_1 = value.getIsSynchronized() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final int _tmp_2 = value.getIsTyped() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.getIsFromDevice() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.getIsFromOCR() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        if (value.getPersonUUID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPersonUUID());
        }
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    this.__updateAdapterOfSurveyEncounter = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Every column, id included, is set from the entity, and the WHERE clause finds the row by
        // that same id, so the id itself never changes. If no row has that id, nothing is updated.
        // OR IGNORE drops an update that would break a constraint, without throwing.
        return "UPDATE OR IGNORE `survey_encounters` SET `id` = ?,`survey_id` = ?,`timestamp` = ?,`type` = ?,`is_synchronized` = ?,`name` = ?,`is_typed` = ?,`is_from_device` = ?,`is_from_ocr` = ?,`person_UUID` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        final SurveyEncounter value = (SurveyEncounter) item;
        stmt.bindLong(1, value.getEncounterId());
        stmt.bindLong(2, value.getSurveyId());
        final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getType());
        final int _tmp_1 = value.getIsSynchronized() ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        final int _tmp_2 = value.getIsTyped() ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        final int _tmp_3 = value.getIsFromDevice() ? 1 : 0;
        stmt.bindLong(8, _tmp_3);
        final int _tmp_4 = value.getIsFromOCR() ? 1 : 0;
        stmt.bindLong(9, _tmp_4);
        if (value.getPersonUUID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPersonUUID());
        }
        // The eleventh placeholder is the WHERE id. It repeats the first binding so that SET and
        // WHERE use the same value; for example, id 12 gives id = 12 WHERE id = 12.
        stmt.bindLong(11, value.getEncounterId());
      }
    };
  }

  @Override
  public void delete(final SurveyEncounter entity) {
    // Not implemented by this DAO.
  }

  @Override
  public void update(final SurveyEncounter entity) {
    // Runs inside a database transaction.
    __db.beginTransaction();
    try {
      // handle binds and executes the update; it returns the number of rows changed, and update
      // discards that number.
      __updateAdapterOfSurveyEncounter.handle(entity);
      // This is skipped if handle throws, so endTransaction then rolls the update back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SurveyEncounter entity) {
    // Not implemented by this DAO.
  }

  @Override
  public LiveData<List<SurveyEncounter>> getEncountersInRange(final String personUUID,
      final int surveyId, final Date startDate, final Date endDate) {
    // Both timestamp bounds are inclusive, and with no ORDER BY the rows come in whatever order
    // SQLite returns them. A null person, start date or end date binds NULL and matches no rows.
    final String _sql = "SELECT * FROM survey_encounters WHERE person_UUID = ? AND survey_id = ? AND timestamp BETWEEN ? AND ?";
    // The four placeholders are person, survey id, start and end; the bound statement is reused by
    // every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    // surveyId is a primitive int, so it is always bound as a value and never as NULL.
    _statement.bindLong(_argIndex, surveyId);
    _argIndex = 3;
    final Long _tmp = DateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 4;
    final Long _tmp_1 = DateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // compute runs on the database's query executor, and the LiveData delivers a new list after
    // each invalidation.
    return new androidx.lifecycle.ComputableLiveData(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public List<SurveyEncounter> compute() {
        // The observer is registered once, on the first compute. The field keeps it strongly
        // reachable because the tracker holds it only weakly.
        if (_observer == null) {
          // Any write to survey_encounters, for any person or survey, causes this list to be
          // queried again.
          _observer = new SurveyEncounterListObserver(this, "survey_encounters");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a
          // renamed column fails here instead of reading the wrong data.
          final int _cursorIndexOfEncounterId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfIsTyped = _cursor.getColumnIndexOrThrow("is_typed");
          final int _cursorIndexOfIsFromDevice = _cursor.getColumnIndexOrThrow("is_from_device");
          final int _cursorIndexOfIsFromOCR = _cursor.getColumnIndexOrThrow("is_from_ocr");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          // The list is pre-sized to the cursor's row count.
          final List<SurveyEncounter> _result = new ArrayList<SurveyEncounter>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SurveyEncounter _item;
            _item = new SurveyEncounter();
            final long _tmpEncounterId;
            _tmpEncounterId = _cursor.getLong(_cursorIndexOfEncounterId);
            _item.setEncounterId(_tmpEncounterId);
            final int _tmpSurveyId;
            _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
            _item.setSurveyId(_tmpSurveyId);
            final Date _tmpTimestamp;
            final Long _tmp_2;
            // isNull is tested before getLong so that a NULL timestamp becomes a null Date rather
            // than a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp_2);
            _item.setTimestamp(_tmpTimestamp);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.setType(_tmpType);
            final boolean _tmpIsSynchronized;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
            // Any nonzero value reads as true; for example, 2 gives true and 0 gives false.
            _tmpIsSynchronized = _tmp_3 != 0;
            _item.setIsSynchronized(_tmpIsSynchronized);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final boolean _tmpIsTyped;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsTyped);
            _tmpIsTyped = _tmp_4 != 0;
            _item.setIsTyped(_tmpIsTyped);
            final boolean _tmpIsFromDevice;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsFromDevice);
            _tmpIsFromDevice = _tmp_5 != 0;
            _item.setIsFromDevice(_tmpIsFromDevice);
            final boolean _tmpIsFromOCR;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsFromOCR);
            _tmpIsFromOCR = _tmp_6 != 0;
            _item.setIsFromOCR(_tmpIsFromOCR);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _item.setPersonUUID(_tmpPersonUUID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled statement only when this wrapper is garbage-collected, because every
      // recompute reuses it until then.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public long insertEncounter(final SurveyEncounter encounter) {
    // Runs inside a database transaction.
    __db.beginTransaction();
    try {
      // The row id from executeInsert is returned to the caller.
      final long _result = __insertionAdapterOfSurveyEncounter.insertAndReturnId(encounter);
      // Reached only after a successful insert; if anything throws, the finally block still calls
      // endTransaction.
      __db.setTransactionSuccessful();
      // If OR IGNORE skipped the row, this value is -1, which Android's executeInsert returns when
      // no row was inserted.
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Date> loadEncounters(final String personUUID, final int surveyId) {
    // Ascending order with LIMIT 1 picks the earliest timestamp for this person and survey. SQLite
    // sorts NULL first, so a row with a null timestamp makes the result a null Date.
    final String _sql = "SELECT timestamp FROM survey_encounters WHERE person_UUID = ? AND survey_id = ? ORDER BY timestamp ASC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    // The survey id, like the person, narrows the lookup; both placeholders are bound once and
    // reused by every recompute.
    _statement.bindLong(_argIndex, surveyId);
    return new androidx.lifecycle.ComputableLiveData(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public Date compute() {
        if (_observer == null) {
          // This observer runs the earliest-timestamp query again after any change to
          // survey_encounters.
          _observer = new SurveyEncounterFirstTimestampObserver(this, "survey_encounters");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Date _result;
          // When no rows match, the LiveData emits null.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = DateConverter.toDate(_tmp);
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

  @Override
  public SurveyEncounter findEncounter(final Date timestamp, final int type,
      final String personUUID) {
    // The timestamp must match exactly, so the Date has to convert to the same Long that was
    // stored when the row was written. A null date or person matches nothing.
    final String _sql = "SELECT * FROM survey_encounters WHERE timestamp = ? AND type = ? AND person_UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    final Long _tmp = DateConverter.toTimestamp(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type);
    _argIndex = 3;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    // A null cancellation signal means the query cannot be cancelled, and the call blocks the
    // calling thread until the cursor is returned.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfEncounterId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsTyped = _cursor.getColumnIndexOrThrow("is_typed");
      final int _cursorIndexOfIsFromDevice = _cursor.getColumnIndexOrThrow("is_from_device");
      final int _cursorIndexOfIsFromOCR = _cursor.getColumnIndexOrThrow("is_from_ocr");
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      final SurveyEncounter _result;
      // Only the first row is read. If several encounters share the same timestamp, type and
      // person, which one comes back depends on SQLite's row order.
      if(_cursor.moveToFirst()) {
        _result = new SurveyEncounter();
        final long _tmpEncounterId;
        _tmpEncounterId = _cursor.getLong(_cursorIndexOfEncounterId);
        _result.setEncounterId(_tmpEncounterId);
        final int _tmpSurveyId;
        _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
        _result.setSurveyId(_tmpSurveyId);
        final Date _tmpTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp_1);
        _result.setTimestamp(_tmpTimestamp);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final boolean _tmpIsSynchronized;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_2 != 0;
        _result.setIsSynchronized(_tmpIsSynchronized);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final boolean _tmpIsTyped;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsTyped);
        _tmpIsTyped = _tmp_3 != 0;
        _result.setIsTyped(_tmpIsTyped);
        final boolean _tmpIsFromDevice;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromDevice);
        _tmpIsFromDevice = _tmp_4 != 0;
        _result.setIsFromDevice(_tmpIsFromDevice);
        final boolean _tmpIsFromOCR;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsFromOCR);
        _tmpIsFromOCR = _tmp_5 != 0;
        _result.setIsFromOCR(_tmpIsFromOCR);
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _result.setPersonUUID(_tmpPersonUUID);
      } else {
        // When nothing matches, the method returns null, so callers must check the result before
        // using it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is not kept past this call, so _statement.release() runs here rather than in a
      // finalize.
      _statement.release();
    }
  }

  @Override
  public List<SurveyEncounter> getEncounters(final String personUUID) {
    // Selects only the person's rows whose is_synchronized is stored as 0, that is, encounters
    // saved with getIsSynchronized() false. Unlike the LiveData reads, this returns a one-time
    // snapshot.
    final String _sql = "SELECT * FROM survey_encounters WHERE is_synchronized = 0 AND person_UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfEncounterId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSurveyId = _cursor.getColumnIndexOrThrow("survey_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsTyped = _cursor.getColumnIndexOrThrow("is_typed");
      final int _cursorIndexOfIsFromDevice = _cursor.getColumnIndexOrThrow("is_from_device");
      final int _cursorIndexOfIsFromOCR = _cursor.getColumnIndexOrThrow("is_from_ocr");
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      // The list is pre-sized to the number of matching rows; when there are none, an empty list
      // is returned, not null.
      final List<SurveyEncounter> _result = new ArrayList<SurveyEncounter>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SurveyEncounter _item;
        _item = new SurveyEncounter();
        final long _tmpEncounterId;
        _tmpEncounterId = _cursor.getLong(_cursorIndexOfEncounterId);
        _item.setEncounterId(_tmpEncounterId);
        final int _tmpSurveyId;
        _tmpSurveyId = _cursor.getInt(_cursorIndexOfSurveyId);
        _item.setSurveyId(_tmpSurveyId);
        final Date _tmpTimestamp;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpIsSynchronized;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_1 != 0;
        _item.setIsSynchronized(_tmpIsSynchronized);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final boolean _tmpIsTyped;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTyped);
        _tmpIsTyped = _tmp_2 != 0;
        _item.setIsTyped(_tmpIsTyped);
        final boolean _tmpIsFromDevice;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsFromDevice);
        _tmpIsFromDevice = _tmp_3 != 0;
        _item.setIsFromDevice(_tmpIsFromDevice);
        final boolean _tmpIsFromOCR;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromOCR);
        _tmpIsFromOCR = _tmp_4 != 0;
        _item.setIsFromOCR(_tmpIsFromOCR);
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _item.setPersonUUID(_tmpPersonUUID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // It sits in the finally block, so the statement is released even when mapping a row throws.
      _statement.release();
    }
  }
}
