/*
 * Stores heartbeat-rate rows in the hr_measurements table of a Room database and exposes
 * per-person reads as LiveData. The constructor builds one insertion adapter that maps a
 * HeartbeatRateMeasurement onto the four insert columns, and insert runs that adapter inside a
 * transaction. Each read method binds its arguments into a pooled RoomSQLiteQuery once. It then
 * wraps the statement in a ComputableLiveData whose compute runs on the database's query executor
 * and registers a table observer on its first run. The same bound statement runs again whenever
 * that observer reports that hr_measurements changed.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class HeartbeatRateDaoImpl implements HeartbeatRateDao {
  /**
   * Shared by the insertion adapter, the insert transaction and every query.
   */
  public final RoomDatabase __db;

  public final EntityInsertionAdapter __insertionAdapterOfHeartbeatRateMeasurement;

  public HeartbeatRateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHeartbeatRateMeasurement = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a row that breaks a table constraint be skipped silently instead of
        // throwing, so insert gives no sign when nothing was written.
        return "INSERT OR IGNORE INTO `hr_measurements`(`person_document_id`,`person_UUID`,`timestamp`,`heartbeat_rate`) VALUES (?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column order in createQuery. The nullable strings
      // and the date get bindNull when absent, while the int rate is always bound as a long.
      @Override
      public void bind(SupportSQLiteStatement stmt, Object item) {
        final HeartbeatRateMeasurement value = (HeartbeatRateMeasurement) item;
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
        // The date passes through DateConverter so it is stored in the same Long form the range
        // and latest-date queries compare against; a null date becomes SQL NULL.
        final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getHeartbeatRate());
      }
    };
    // Allocated but never used.
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public void delete(final HeartbeatRateMeasurement entity) {
    // Not implemented by this DAO.
  }

  @Override
  public void update(final HeartbeatRateMeasurement entity) {
    // Not implemented by this DAO.
  }

  @Override
  public void insert(final HeartbeatRateMeasurement entity) {
    // Runs inside a database transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHeartbeatRateMeasurement.insert(entity);
      // This is skipped when the adapter throws, so endTransaction then rolls the insert back
      // instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<HeartbeatRateMeasurement>> getHeartbeatRatesInRange(final String personUUID,
      final Date startDate, final Date endDate) {
    // BETWEEN is inclusive at both ends and rows come newest first; for example, start 100 and end
    // 200 include rows stamped 100 and 200. A null person or date binds NULL, which makes the
    // comparison unknown, so the list comes back empty.
    final String _sql = "SELECT * FROM hr_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC";
    // The argument count 3 must match the placeholders; the statement is bound once here and
    // reused by every recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    _argIndex = 2;
    final Long _tmp = DateConverter.toTimestamp(startDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1 = DateConverter.toTimestamp(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // compute runs on the query executor, not on the caller's thread, and the returned LiveData
    // gets a fresh list each time the observer invalidates it.
    return new androidx.lifecycle.ComputableLiveData(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public List<HeartbeatRateMeasurement> compute() {
        // The observer is created and registered only on the first compute. This field keeps a
        // strong reference because addWeakObserver holds it only weakly, and without the field it
        // could be collected and stop delivering invalidations.
        if (_observer == null) {
          // It watches the whole table, so a write for any person triggers a re-query of this
          // person's list.
          _observer = new HeartbeatRateListObserver(this, "hr_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfHeartbeatRate = _cursor.getColumnIndexOrThrow("heartbeat_rate");
          // The list is pre-sized to the cursor's row count so the loop never has to grow it.
          final List<HeartbeatRateMeasurement> _result = new ArrayList<HeartbeatRateMeasurement>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HeartbeatRateMeasurement _item;
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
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
            _item = new HeartbeatRateMeasurement();
            _item.setPersonDocumentId(_tmpPersonDocumentId);
            _item.setPersonUUID(_tmpPersonUUID);
            _item.setTimestamp(_tmpTimestamp);
            final int _tmpHeartbeatRate;
            _tmpHeartbeatRate = _cursor.getInt(_cursorIndexOfHeartbeatRate);
            _item.setHeartbeatRate(_tmpHeartbeatRate);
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
  public LiveData<Date> getLatestHeartbeatDate(final String personUUID) {
    // DESC with LIMIT 1 returns the largest timestamp. SQLite sorts NULL lowest, so a null wins
    // only when every row for the person has a null timestamp.
    final String _sql = "SELECT timestamp FROM hr_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    return new androidx.lifecycle.ComputableLiveData(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public Date compute() {
        if (_observer == null) {
          _observer = new HeartbeatRateTimestampObserver(this, "hr_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Date _result;
          // When the person has no rows the cursor is empty, and the LiveData emits null rather
          // than a date.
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
  public LiveData<Integer> countHeartbeatRates(final String personUUID) {
    // COUNT(*) without GROUP BY always yields exactly one row, so a person with no measurements
    // gets 0, not null.
    final String _sql = "SELECT COUNT(*) FROM hr_measurements WHERE person_UUID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (personUUID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, personUUID);
    }
    return new androidx.lifecycle.ComputableLiveData(__db.getQueryExecutor()) {
      public InvalidationTracker.Observer _observer;

      @Override
      public Integer compute() {
        if (_observer == null) {
          // Its own observer re-counts after any write to hr_measurements, for any person.
          _observer = new HeartbeatRateCountObserver(this, "hr_measurements");
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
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
}
