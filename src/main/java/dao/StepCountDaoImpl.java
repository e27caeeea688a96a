/*
 * Reads and writes step-count measurements in the sc_measurements table through Room. Writes use
 * two statement adapters built once in the constructor, and each insert or update runs inside its
 * own transaction. Reads either run once on the calling thread and release their pooled query
 * right away, or wrap the query in a ComputableLiveData that runs on the database's query executor
 * and reruns whenever sc_measurements changes. Every read maps columns by name onto
 * StepCountMeasurement, with DateConverter turning stored longs into dates and the JSON text back
 * into the hourly step list, and the integer is_synchronized into a boolean.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.StepCountMeasurement;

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
import com.google.gson.Gson;

public final class StepCountDaoImpl implements StepCountMeasurementDao {
  /**
   * Every adapter, query and invalidation-tracker call goes through this database; it is fixed at
   * construction.
   */
  public final RoomDatabase __db;

  /**
   * INSERT OR IGNORE makes SQLite skip a row that would break a constraint, such as a duplicate
   * key, instead of raising an error, so insert can leave the table unchanged without any signal
   * to the caller.
   */
  public final EntityInsertionAdapter __insertionAdapterOfStepCountMeasurement;

  /**
   * Matches rows by person_UUID plus timestamp in its WHERE clause; UPDATE OR IGNORE skips a row
   * whose new values would break a constraint rather than failing.
   */
  public final EntityDeletionOrUpdateAdapter __updateAdapterOfStepCountMeasurement;

  /**
   * Both adapters are created once here and reused by every insert and update call; createQuery
   * supplies the SQL each one compiles.
   */
  public StepCountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStepCountMeasurement = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `sc_measurements`(`person_document_id`,`person_UUID`,`timestamp`,`steps`,`calories`,`distance`,`steps_by_hour`,`is_synchronized`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        // Bind positions 1 to 8 must follow the column order listed in createQuery(). Reordering one without
        // the other writes values into the wrong columns.
        StepCountMeasurement value = (StepCountMeasurement) object;
        // Nullable strings take the bindNull branch because the Android SQLite layer throws when a
        // null is passed to bindString.
        if (value.getPersonDocumentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPersonDocumentId());
        }
        if (value.getPersonUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonUUID());
        }
        // The Date is stored as a Long; if the conversion yields null the column gets SQL NULL.
        final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getSteps());
        stmt.bindDouble(5, value.getCalories());
        stmt.bindDouble(6, value.getDistance());
        // A new Gson serializes the hourly list on every bind, and reads parse it back with
        // DateConverter.toIntegerList, so the JSON shape written here must stay readable there.
        // Gson writes a null list as the text null rather than returning null.
        final String _tmp_1 = new Gson().toJson(value.getStepsByHour());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // Booleans are stored as 1 or 0; the readers treat any nonzero value as true.
        final int _tmp_2 = value.getIsSynchronized() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
      }
    };
    new AtomicBoolean(false);
    this.__updateAdapterOfStepCountMeasurement = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR IGNORE `sc_measurements` SET `person_document_id` = ?,`person_UUID` = ?,`timestamp` = ?,`steps` = ?,`calories` = ?,`distance` = ?,`steps_by_hour` = ?,`is_synchronized` = ? WHERE `person_UUID` = ? AND `timestamp` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Object object) {
        // Positions 1 to 8 fill the SET list in the same column order as the insert adapter, and
        // positions 9 and 10 fill the WHERE key.
        StepCountMeasurement value = (StepCountMeasurement) object;
        if (value.getPersonDocumentId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPersonDocumentId());
        }
        if (value.getPersonUUID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPersonUUID());
        }
        final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getSteps());
        stmt.bindDouble(5, value.getCalories());
        stmt.bindDouble(6, value.getDistance());
        final String _tmp_1 = new Gson().toJson(value.getStepsByHour());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        final int _tmp_2 = value.getIsSynchronized() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        // The WHERE key repeats the entity's own UUID and timestamp, which are also written into
        // SET, so an update never moves a row to a new key; it only rewrites the other columns of
        // the row with that exact key.
        if (value.getPersonUUID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPersonUUID());
        }
        // Converted a second time from the same getter, so position 10 carries the same value as
        // position 3.
        final Long _tmp_3 = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp_3 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_3);
        }
      }
    };
  }

  @Override
  public void insert(final StepCountMeasurement stepCount) {
    // setTransactionSuccessful() is reached only when the write returns without throwing. endTransaction() runs in finally on every
    // path, including a failed write.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStepCountMeasurement.insert(stepCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final StepCountMeasurement stepCount) {
    __db.beginTransaction();
    try {
      __updateAdapterOfStepCountMeasurement.handle(stepCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<StepCountMeasurement>> getStepCountsLiveData(final String personUUID,
      final Date endTimestamp) {
    final String _sql = "SELECT * FROM sc_measurements WHERE person_UUID = ? AND timestamp <= ? AND is_synchronized = 0 ORDER BY timestamp DESC";
    // The second argument to acquire is the placeholder count and must equal the number of
    // question marks in the SQL, here 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null uuid binds SQL NULL, and person_UUID = NULL is never true in SQL, so the list comes
    // back empty.
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    // If the end date converts to null, timestamp <= NULL is never true, so no rows match and the
    // list is empty.
    final Long _tmp = DateConverter.toTimestamp(endTimestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    // ComputableLiveData runs compute on the query executor when the LiveData first becomes active
    // and again after each invalidate, delivering the new list to observers.
    return new ComputableLiveData<List<StepCountMeasurement>>(__db.getQueryExecutor()) {
      // Holds the observer strongly because the tracker keeps only a weak reference; without this
      // field the observer could be collected and the list would stop refreshing.
      public InvalidationTracker.Observer _observer;

      @Override
      public List<StepCountMeasurement> compute() {
        // Registration happens lazily on the first compute and only once per LiveData, because
        // later runs find the field already set.
        if (_observer == null) {
          // Watches sc_measurements and points back at this ComputableLiveData, so any write to
          // that table leads to a fresh compute.
          _observer = new StepCountListObserver(this, "sc_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Reuses the statement bound in the outer method; that reuse is why it is released only in
        // finalize.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run, so the SELECT * column order does
          // not matter; getColumnIndexOrThrow throws if a named column is missing.
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfStepsByHour = _cursor.getColumnIndexOrThrow("steps_by_hour");
          final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
          // Sized to the row count up front; an empty result yields an empty list rather than
          // null.
          final List<StepCountMeasurement> _result = new ArrayList<StepCountMeasurement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final StepCountMeasurement _item;
            _item = new StepCountMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _item.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _item.setPersonUUID(_tmpPersonUUID);
            final Date _tmpTimestamp;
            final Long _tmp_1;
            // isNull is checked first because getLong cannot report NULL, which keeps a missing
            // timestamp as a null Date instead of a number.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp_1);
            _item.setTimestamp(_tmpTimestamp);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _item.setSteps(_tmpSteps);
            final float _tmpCalories;
            _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
            _item.setCalories(_tmpCalories);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _item.setDistance(_tmpDistance);
            final List<Integer> _tmpStepsByHour;
            final String _tmp_2;
            // The stored JSON text is parsed back into the hourly list, mirroring the Gson write
            // in the adapters.
            _tmp_2 = _cursor.getString(_cursorIndexOfStepsByHour);
            _tmpStepsByHour = DateConverter.toIntegerList(_tmp_2);
            _item.setStepsByHour(_tmpStepsByHour);
            final boolean _tmpIsSynchronized;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
            // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
            _tmpIsSynchronized = _tmp_3 != 0;
            _item.setIsSynchronized(_tmpIsSynchronized);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement stays open for the next recompute.
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Deferred to finalize because compute reuses _statement on every run. Calling release() after a
        // single read would break later recomputes.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<StepCountMeasurement> getStepCountsInRangeLiveData(final String personUUID,
      final Date startTimestamp, final Date endTimestamp) {
    final String _sql = "SELECT * FROM sc_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    final Long _tmp = DateConverter.toTimestamp(startTimestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1 = DateConverter.toTimestamp(endTimestamp);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    return new ComputableLiveData<StepCountMeasurement>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public StepCountMeasurement compute() {
        if (_observer == null) {
          // Registered on sc_measurements the first time compute runs, so any change to that table
          // reruns this single-row query.
          _observer = new LatestMeasurementObserver(this, "sc_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfStepsByHour = _cursor.getColumnIndexOrThrow("steps_by_hour");
          final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
          final StepCountMeasurement _result;
          // moveToFirst returns false on an empty result, and only then is null emitted; with
          // LIMIT 1 at most one row is read.
          if (_cursor.moveToFirst()) {
            _result = new StepCountMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _result.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _result.setPersonUUID(_tmpPersonUUID);
            final Date _tmpTimestamp;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _tmpTimestamp = DateConverter.toDate(_tmp_2);
            _result.setTimestamp(_tmpTimestamp);
            final int _tmpSteps;
            _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
            _result.setSteps(_tmpSteps);
            final float _tmpCalories;
            _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
            _result.setCalories(_tmpCalories);
            final float _tmpDistance;
            _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
            _result.setDistance(_tmpDistance);
            final List<Integer> _tmpStepsByHour;
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfStepsByHour);
            _tmpStepsByHour = DateConverter.toIntegerList(_tmp_3);
            _result.setStepsByHour(_tmpStepsByHour);
            final boolean _tmpIsSynchronized;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynchronized);
            _tmpIsSynchronized = _tmp_4 != 0;
            _result.setIsSynchronized(_tmpIsSynchronized);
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
  public LiveData<Date> getLatestStepTime(final String personUUID) {
    // Returns the person's greatest timestamp: descending order with LIMIT 1 picks the latest row.
    final String _sql = "SELECT timestamp FROM sc_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    return new ComputableLiveData<Date>(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public Date compute() {
        if (_observer == null) {
          // Registered lazily on sc_measurements so any insert or update there reruns the
          // latest-timestamp query.
          _observer = new LatestTimestampObserver(this, "sc_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Date _result;
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // Column 0 is the only selected column. SQLite sorts NULL below every number, so DESC
            // puts NULL timestamps last; a null result means either the person has no rows or
            // every one of their timestamps is NULL.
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
  public StepCountMeasurement getStepCountBetween(final String personUUID,
      final Date startTimestamp, final Date endTimestamp) {
    final String _sql = "SELECT * FROM sc_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    final Long _tmp = DateConverter.toTimestamp(startTimestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1 = DateConverter.toTimestamp(endTimestamp);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The null argument means the query cannot be cancelled once started.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfStepsByHour = _cursor.getColumnIndexOrThrow("steps_by_hour");
      final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
      final StepCountMeasurement _result;
      if (_cursor.moveToFirst()) {
        _result = new StepCountMeasurement();
        final String _tmpPersonDocumentId;
        _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
        _result.setPersonDocumentId(_tmpPersonDocumentId);
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _result.setPersonUUID(_tmpPersonUUID);
        final Date _tmpTimestamp;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp_2);
        _result.setTimestamp(_tmpTimestamp);
        final int _tmpSteps;
        _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
        _result.setSteps(_tmpSteps);
        final float _tmpCalories;
        _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final List<Integer> _tmpStepsByHour;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfStepsByHour);
        _tmpStepsByHour = DateConverter.toIntegerList(_tmp_3);
        _result.setStepsByHour(_tmpStepsByHour);
        final boolean _tmpIsSynchronized;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_4 != 0;
        _result.setIsSynchronized(_tmpIsSynchronized);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before release() runs on the statement. Both happen in finally because the
      // statement is not reused here.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StepCountMeasurement> getStepCountList(final String personUUID,
      final Date endTimestamp) {
    final String _sql = "SELECT * FROM sc_measurements WHERE person_UUID = ? AND timestamp <= ? AND is_synchronized = 0 ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    final Long _tmp = DateConverter.toTimestamp(endTimestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfStepsByHour = _cursor.getColumnIndexOrThrow("steps_by_hour");
      final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
      final List<StepCountMeasurement> _result = new ArrayList<StepCountMeasurement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StepCountMeasurement _item;
        _item = new StepCountMeasurement();
        final String _tmpPersonDocumentId;
        _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
        _item.setPersonDocumentId(_tmpPersonDocumentId);
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _item.setPersonUUID(_tmpPersonUUID);
        final Date _tmpTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp_1);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpSteps;
        _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
        _item.setSteps(_tmpSteps);
        final float _tmpCalories;
        _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
        _item.setCalories(_tmpCalories);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final List<Integer> _tmpStepsByHour;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStepsByHour);
        _tmpStepsByHour = DateConverter.toIntegerList(_tmp_2);
        _item.setStepsByHour(_tmpStepsByHour);
        final boolean _tmpIsSynchronized;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_3 != 0;
        _item.setIsSynchronized(_tmpIsSynchronized);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the read because this statement serves one call only, unlike the live
      // queries that keep theirs until finalize.
      _statement.release();
    }
  }

  @Override
  public StepCountMeasurement getStepCountAt(final String personUUID, final Date timestamp) {
    final String _sql = "SELECT * FROM sc_measurements WHERE person_UUID = ? AND timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    // The timestamp must convert to exactly the stored long; a Date one millisecond off matches
    // nothing.
    final Long _tmp = DateConverter.toTimestamp(timestamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
      final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
      final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
      final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
      final int _cursorIndexOfStepsByHour = _cursor.getColumnIndexOrThrow("steps_by_hour");
      final int _cursorIndexOfIsSynchronized = _cursor.getColumnIndexOrThrow("is_synchronized");
      final StepCountMeasurement _result;
      if (_cursor.moveToFirst()) {
        _result = new StepCountMeasurement();
        final String _tmpPersonDocumentId;
        _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
        _result.setPersonDocumentId(_tmpPersonDocumentId);
        final String _tmpPersonUUID;
        _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
        _result.setPersonUUID(_tmpPersonUUID);
        final Date _tmpTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = DateConverter.toDate(_tmp_1);
        _result.setTimestamp(_tmpTimestamp);
        final int _tmpSteps;
        _tmpSteps = _cursor.getInt(_cursorIndexOfSteps);
        _result.setSteps(_tmpSteps);
        final float _tmpCalories;
        _tmpCalories = _cursor.getFloat(_cursorIndexOfCalories);
        _result.setCalories(_tmpCalories);
        final float _tmpDistance;
        _tmpDistance = _cursor.getFloat(_cursorIndexOfDistance);
        _result.setDistance(_tmpDistance);
        final List<Integer> _tmpStepsByHour;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfStepsByHour);
        _tmpStepsByHour = DateConverter.toIntegerList(_tmp_2);
        _result.setStepsByHour(_tmpStepsByHour);
        final boolean _tmpIsSynchronized;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSynchronized);
        _tmpIsSynchronized = _tmp_3 != 0;
        _result.setIsSynchronized(_tmpIsSynchronized);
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
  public void delete(final StepCountMeasurement entity) {
    // Not implemented by this DAO.
  }
}
