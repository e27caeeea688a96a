/*
 * Reads and writes glucose measurements in the gl_measurements table. One insert runs inside a
 * transaction, and six query methods each return LiveData. Every query method binds its arguments
 * into a pooled RoomSQLiteQuery at once, then wraps it in a ComputableLiveData whose compute()
 * runs on the database query executor and maps the cursor to a result. On its first compute each
 * wrapper registers an invalidation observer for gl_measurements, so a later write causes the same
 * bound query to run again. The bound query stays in use for the wrapper's lifetime and is
 * released only from finalize().
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ComputableLiveData;

import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import converter.DateConverter;

/**
 * Writes and reads gl_measurements columns in one fixed order, which the insert statement and the
 * row reader both depend on: person_document_id, person_UUID, timestamp, glucose_level,
 * measurement_type.
 */
public final class GlucoseMeasurementDao implements GlucoseLevelDao {
   public final RoomDatabase database;
   /**
    * Built once in the constructor and reused for every insert, so createQuery and bind must
    * always agree on the same five placeholders.
    */
   public final EntityInsertionAdapter insertionAdapter;

   public GlucoseMeasurementDao(final RoomDatabase database) {
      this.database = database;
      this.insertionAdapter = new EntityInsertionAdapter(database) {
         @Override
         public String createQuery() {
            // OR IGNORE skips, without an exception, a row that breaks a unique or primary-key
            // constraint on the table, so insert() returns normally and the existing row is kept.
            return "INSERT OR IGNORE INTO `gl_measurements`(`person_document_id`,`person_UUID`,`timestamp`,`glucose_level`,`measurement_type`) VALUES (?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object o) {
            // Placeholder indexes start at 1 and follow the column list in createQuery; reordering
            // either side stores values in the wrong columns without any error.
            GlucoseLevelMeasurement value = (GlucoseLevelMeasurement) o;
            if (value.getPersonDocumentId() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.getPersonDocumentId());
            }
            if (value.getPersonUUID() == null) {
               statement.bindNull(2);
            } else {
               statement.bindString(2, value.getPersonUUID());
            }
            // A null result from DateConverter is stored as SQL NULL, and datetime(NULL) is NULL,
            // so such a row never passes the time-window filters of the average queries.
            final Long _tmp = DateConverter.toTimestamp(value.getTimestamp());
            if (_tmp == null) {
               statement.bindNull(3);
            } else {
               statement.bindLong(3, ((Long)_tmp).longValue());
            }

            // Level and type have no null branch and are always written as integer values.
            statement.bindLong(4, (long) value.getGlucoseLevel());
            statement.bindLong(5, (long) value.getMeasurementType());
         }
      };
      new AtomicBoolean(false);
      new AtomicBoolean(false);
   }

   @Override
   public void insert(GlucoseLevelMeasurement measurement) {
      // Committing through the database's transaction lets its invalidation tracker see the change
      // to gl_measurements, which makes the LiveData from the query methods compute again.
      this.database.beginTransaction();

      try {
         // setTransactionSuccessful() is reached only if the write does not throw. endTransaction()
         // in finally runs either way.
         this.insertionAdapter.insert(measurement);
         this.database.setTransactionSuccessful();
      } finally {
         this.database.endTransaction();
      }

   }

   @Override
   public LiveData<Integer> observeCount(String uuid) {
      // Averages glucose_level for this person over rows newer than seven days before the current
      // UTC time, skipping rows with measurement_type 0. The stored timestamp is divided by 1000
      // before 'unixepoch', so it is read as milliseconds. Example: levels 100 and 105 give 102.5,
      // round gives 103.0 and getInt reads 103.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT round(avg(glucose_level)) FROM gl_measurements WHERE datetime(round(timestamp / 1000), 'unixepoch') > datetime('now', '-7 day') AND measurement_type <> 0 AND person_UUID = ?", 1);
      // A null uuid binds NULL, and person_UUID = NULL is never true, so no rows match and the
      // LiveData emits null.
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      // The wrapper owns _sql, bound once here and reused on every recompute, so the arguments
      // cannot change after the LiveData is returned.
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         // Kept in a field because the tracker holds the observer only weakly; this reference
         // keeps it alive as long as the wrapper.
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            // Registration happens lazily on the first compute, on the executor thread, and only
            // once per wrapper.
            if (observer == null) {
               observer = new GlucoseTableObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               final Integer _result;
               // An aggregate without GROUP BY yields exactly one row, so null here comes from the
               // isNull branch when no rows matched and avg returned NULL.
               if (_cursor.moveToFirst()) {
                  final Integer _tmp;
                  if (_cursor.isNull(0)) {
                     _tmp = null;
                  } else {
                     // avg and round give a REAL, which getInt converts to a whole number.
                     _tmp = Integer.valueOf(_cursor.getInt(0));
                  }
                  _result = _tmp;
               } else {
                  _result = null;
               }

               return _result;
            } finally {
               // Closing in finally keeps the cursor from staying open when reading a column
               // throws.
               _cursor.close();
            }
         }

         @Override
         public void finalize() {
            // The pooled query goes back to the pool only when this wrapper is garbage-collected,
            // because every recompute still needs the bound arguments.
            _sql.release();
         }
      }.getLiveData();
   }

   @Override
   public LiveData<Integer> observeUnsyncedCount(String uuid) {
      // Same average as observeCount with a fourteen-day window, the same type and person filters
      // and the same null result when nothing matches.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT round(avg(glucose_level)) FROM gl_measurements WHERE datetime(round(timestamp / 1000), 'unixepoch') > datetime('now', '-14 day') AND measurement_type <> 0 AND person_UUID = ?", 1);
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            if (observer == null) {
               // The observer is registered for the same table in the same way as in observeCount.
               observer = new CompositeListenerObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               final Integer _result;
               if (_cursor.moveToFirst()) {
                  final Integer _tmp;
                  if (_cursor.isNull(0)) {
                     _tmp = null;
                  } else {
                     _tmp = Integer.valueOf(_cursor.getInt(0));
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
            _sql.release();
         }
      }.getLiveData();
   }

   @Override
   public LiveData<Integer> observeSyncedCount(String uuid) {
      // Same average with a twenty-eight-day window; otherwise the filters and the cursor mapping
      // are unchanged.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT round(avg(glucose_level)) FROM gl_measurements WHERE datetime(round(timestamp / 1000), 'unixepoch') > datetime('now', '-28 day') AND measurement_type <> 0 AND person_UUID = ?", 1);
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            if (observer == null) {
               observer = new SurveyRefreshObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               final Integer _result;
               if (_cursor.moveToFirst()) {
                  final Integer _tmp;
                  if (_cursor.isNull(0)) {
                     _tmp = null;
                  } else {
                     _tmp = Integer.valueOf(_cursor.getInt(0));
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
            _sql.release();
         }
      }.getLiveData();
   }

   @Override
   public LiveData<List<GlucoseLevelMeasurement>> observeInRange(String uuid, Date dateStart, Date dateEnd) {
      // Lists this person's rows whose stored timestamp lies between the two bounds, newest first.
      // BETWEEN includes both ends: with bounds 1000 and 5000, rows at exactly 1000 and 5000 are
      // returned. A null bound binds NULL, BETWEEN then matches nothing, and the list is empty.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM gl_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC", 3);
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      final Long _tmp = DateConverter.toTimestamp(dateStart);
      if (_tmp == null) {
         _sql.bindNull(2);
      } else {
         _sql.bindLong(2, ((Long)_tmp).longValue());
      }
      final Long _tmp_1 = DateConverter.toTimestamp(dateEnd);
      if (_tmp_1 == null) {
         _sql.bindNull(3);
      } else {
         _sql.bindLong(3, ((Long)_tmp_1).longValue());
      }
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            if (observer == null) {
               observer = new ActiveSurveysObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               // Indexes are looked up by name once per compute, so the column order of SELECT *
               // does not matter, but a missing column makes getColumnIndexOrThrow throw
               // IllegalArgumentException.
               final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
               final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
               final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
               final int _cursorIndexOfGlucoseLevel = _cursor.getColumnIndexOrThrow("glucose_level");
               final int _cursorIndexOfMeasurementType = _cursor.getColumnIndexOrThrow("measurement_type");
               // getCount sizes the list ahead of time; the cursor starts before the first row, so
               // moveToNext visits every row.
               final List<GlucoseLevelMeasurement> _result = new ArrayList<GlucoseLevelMeasurement>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  final GlucoseLevelMeasurement _item = new GlucoseLevelMeasurement();
                  final String _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
                  _item.setPersonDocumentId(_tmpPersonDocumentId);
                  final String _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
                  _item.setPersonUUID(_tmpPersonUUID);
                  final Date _tmpTimestamp;
                  final Long _tmp_1;
                  // A NULL timestamp stays null in the Long and is passed to DateConverter.toDate
                  // as null.
                  if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                  }
                  _tmpTimestamp = DateConverter.toDate(_tmp_1);
                  _item.setTimestamp(_tmpTimestamp);
                  final int _tmpGlucoseLevel = _cursor.getInt(_cursorIndexOfGlucoseLevel);
                  _item.setGlucoseLevel(_tmpGlucoseLevel);
                  final int _tmpMeasurementType = _cursor.getInt(_cursorIndexOfMeasurementType);
                  _item.setMeasurementType(_tmpMeasurementType);
                  _result.add(_item);
               }

               // The returned list is never null; no matching rows give an empty list.
               return _result;
            } finally {
               _cursor.close();
            }
         }

         @Override
         public void finalize() {
            _sql.release();
         }
      }.getLiveData();
   }

   @Override
   public LiveData<Date> observeLatestTimestamp(String uuid) {
      // Returns the newest stored timestamp for this person as a Date, or null when the person has
      // no rows. Unlike the averages, this query does not filter on measurement_type.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT timestamp FROM gl_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1", 1);
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            if (observer == null) {
               observer = new SurveyInvalidationObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               final Date _result;
               // With LIMIT 1 the cursor is empty when nothing matches, so this branch separates
               // "no rows" from a row whose timestamp is NULL.
               if (_cursor.moveToFirst()) {
                  final Long _tmp;
                  if (_cursor.isNull(0)) {
                     _tmp = null;
                  } else {
                     _tmp = Long.valueOf(_cursor.getLong(0));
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
            _sql.release();
         }
      }.getLiveData();
   }

   @Override
   public LiveData<Date> observeEarliestTimestamp(String uuid) {
      // Sorts ascending, so LIMIT 1 picks the oldest row; the null cases are the same as in
      // observeLatestTimestamp.
      final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT timestamp FROM gl_measurements WHERE person_UUID = ? ORDER BY timestamp ASC LIMIT 1", 1);
      if (uuid == null) {
         _sql.bindNull(1);
      } else {
         _sql.bindString(1, uuid);
      }
      return new ComputableLiveData(this.database.getQueryExecutor()) {
         public androidx.room.InvalidationTracker.Observer observer;

         @Override
         public Object compute() {
            if (observer == null) {
               observer = new SurveyTypeObserver(this, "gl_measurements");
               GlucoseMeasurementDao.this.database.getInvalidationTracker().addWeakObserver(observer);
            }

            final Cursor _cursor = GlucoseMeasurementDao.this.database.query(_sql);

            try {
               final Date _result;
               if (_cursor.moveToFirst()) {
                  final Long _tmp;
                  if (_cursor.isNull(0)) {
                     _tmp = null;
                  } else {
                     _tmp = Long.valueOf(_cursor.getLong(0));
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
            _sql.release();
         }
      }.getLiveData();
   }

    @Override
    public void update(final GlucoseLevelMeasurement entity) {
        // Not implemented by this DAO.
    }

    @Override
    public void delete(final GlucoseLevelMeasurement entity) {
        // Not implemented by this DAO.
    }
}
