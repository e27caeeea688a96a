/*
 * Stores weight and body-composition rows in the w_measurements table and reads them back per
 * person as LiveData. Inserts use one INSERT OR IGNORE statement inside a transaction, with its 22
 * placeholders bound from a WeightMeasurement in column order. Each read method binds its
 * arguments once into a pooled RoomSQLiteQuery and wraps it in a ComputableLiveData. That
 * LiveData's compute() runs on the database's query executor, registers a table observer the first
 * time it runs, and maps cursor rows back to a Date or to WeightMeasurement objects. A change to
 * w_measurements seen by the invalidation tracker marks every such LiveData stale, so each re-runs
 * its same bound query; the pooled statement goes back to the pool only in finalize().
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker.Observer;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import converter.DateConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every query names the table w_measurements and its columns as literal text, so the SQL strings,
 * the observer table names, the bind indices and the column lookups must all be changed together
 * if the schema changes.
 */
public final class WeightMeasurementDaoImpl implements WeightMeasurementDao {
  /**
   * Database handle shared by every method: it opens the transaction for insert, runs the cursor
   * for each query, supplies the executor that runs compute(), and owns the invalidation tracker
   * the LiveData observers register with.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert; it compiles the text from
   * createQuery and calls bind for each entity it writes.
   */
  public final EntityInsertionAdapter<WeightMeasurement> __insertionAdapterOfWeightMeasurement;

  /**
   * __db must not be null: the constructor hands it to the insertion adapter, and every method
   * later dereferences it.
   */
  public WeightMeasurementDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeightMeasurement = new EntityInsertionAdapter<WeightMeasurement>(__db) {
      // OR IGNORE makes SQLite skip, without an error, a row that conflicts with a UNIQUE or
      // PRIMARY KEY constraint, so inserting a row whose key already exists leaves the stored row
      // as it was. The 22 column names and the 22 placeholders must stay in the same order as the
      // indices used in bind.
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `w_measurements`(`person_document_id`,`person_UUID`,`timestamp`,`weight`,`height`,`body_mass_index`,`body_fat_mass`,`body_fat_rate`,`visceral_fat_rate`,`subcutaneous_fat_rate`,`bone_mass`,`muscle_mass`,`muscle_rate`,`body_water_mass`,`body_water_rate`,`protein_mass`,`protein_rate`,`basal_metabolic_rate`,`body_age`,`standard_body_weight`,`obesity_level`,`body_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indices are 1-based and follow the column list in createQuery: index 1 is
      // person_document_id, 3 is timestamp and 22 is body_type. The object-typed values get an
      // explicit null check because bindString and bindLong need a real value; the primitive
      // values are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, WeightMeasurement value) {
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
        // The Date goes through the converter first. When the converter yields null, NULL is bound
        // instead, because passing a null Long to bindLong would unbox it and throw a
        // NullPointerException.
        final Long _tmp;
        _tmp = DateConverter.toTimestamp(value.getTimestamp());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // bindDouble takes a double, so a float such as 72.5f widens exactly to 72.5. The read
        // methods narrow these columns back with getFloat, so the value round-trips.
        stmt.bindDouble(4, value.getWeight());
        // Height is bound with bindLong and read back with getInt in every query below, so this
        // column is expected to hold values in the int range.
        stmt.bindLong(5, value.getHeight());
        stmt.bindDouble(6, value.getBodyMassIndex());
        stmt.bindDouble(7, value.getBodyFatMass());
        stmt.bindDouble(8, value.getBodyFatRate());
        stmt.bindDouble(9, value.getVisceralFatRate());
        stmt.bindDouble(10, value.getSubcutaneousFatRate());
        stmt.bindDouble(11, value.getBoneMass());
        stmt.bindDouble(12, value.getMuscleMass());
        stmt.bindDouble(13, value.getMuscleRate());
        stmt.bindDouble(14, value.getBodyWaterMass());
        stmt.bindDouble(15, value.getBodyWaterRate());
        stmt.bindDouble(16, value.getProteinMass());
        stmt.bindDouble(17, value.getProteinRate());
        // Indices 18, 19, 21 and 22 are integers bound with bindLong, while 20 between them is a
        // decimal bound with bindDouble. Shifting a single index here would put two columns'
        // values in the wrong place.
        stmt.bindLong(18, value.getBasalMetabolicRate());
        stmt.bindLong(19, value.getBodyAge());
        stmt.bindDouble(20, value.getStandardBodyWeight());
        stmt.bindLong(21, value.getObesityLevel());
        stmt.bindLong(22, value.getBodyType());
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  /**
   * Emits the earliest timestamp stored for the person, or null when the person has no rows. ASC
   * with LIMIT 1 picks the smallest value: for stored values 1000, 5000 and 3000 it emits the Date
   * the converter builds from 1000. SQLite sorts NULL before every other value in ascending order,
   * so a row with a NULL timestamp would be the one picked, and null would reach the converter.
   */
  @Override
  public LiveData<Date> getFirstMeasurementTime(final String uuid) {
    final String _sql = "SELECT timestamp FROM w_measurements WHERE person_UUID = ? ORDER BY timestamp ASC LIMIT 1";
    // acquire takes the SQL and its number of placeholders (1 here). The statement comes from a
    // shared pool and is handed back in finalize below, so it must not be released anywhere else
    // while the LiveData can still recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The comparison person_UUID = NULL is never true in SQL, so a null uuid matches no rows and
    // the LiveData emits null.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // The arguments bound above are fixed for the life of this LiveData; every recompute re-runs
    // the same statement, so a different person needs a new call.
    return new ComputableLiveData<Date>(__db.getQueryExecutor()) {
      // This field holds the only strong reference to the table observer, because the invalidation
      // tracker keeps it weakly. Without the field the observer could be garbage-collected and
      // later table changes would no longer refresh the LiveData.
      public Observer _observer;

      @Override
      public Date compute() {
        // Registration happens on the first compute rather than at construction, and the null
        // check stops later recomputes from adding a second observer.
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to w_measurements marks the LiveData stale, so compute runs again with
              // the same bound statement. The tables set is not inspected because only one table
              // is watched.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The query runs on whichever executor thread calls compute. The cursor is closed in
        // finally even if reading it throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Date _result;
          // moveToFirst returns false on an empty result, which gives null instead of an
          // exception.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // isNull is checked before getLong so that a NULL column reaches the converter as
            // null, rather than as whatever number getLong reports for NULL.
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

      // Returns the pooled statement once this ComputableLiveData is garbage-collected; until then
      // the statement keeps this query's bound argument.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same steps as getFirstMeasurementTime but ordered DESC: it emits the largest stored timestamp
   * for the person, or null if there is none. With stored values 1000, 5000 and 3000 it emits the
   * Date for 5000. NULL sorts last in descending order, so a NULL timestamp is returned only when
   * no row for the person has a value.
   */
  @Override
  public LiveData<Date> getLatestMeasurementTime(final String uuid) {
    final String _sql = "SELECT timestamp FROM w_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null uuid binds NULL, which matches no row, so this LiveData also emits null.
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // Same pattern as above: the observer is registered once, the cursor is closed in finally, and
    // only the single column of the single row is converted.
    return new ComputableLiveData<Date>(__db.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public Date compute() {
        // The null check keeps recomputes from registering the observer again.
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Re-executed on every invalidation with the argument bound when the method was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final Date _result;
          // An empty result yields null rather than an exception.
          if (_cursor.moveToFirst()) {
            final Long _tmp;
            // The NULL guard keeps getLong's value for a NULL column away from the converter.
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

      // The pooled statement goes back only when this object is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Wraps the single insert in a transaction. setTransactionSuccessful runs only if insert returns
   * normally, so if insert throws it is skipped and endTransaction rolls the work back. A row
   * skipped by OR IGNORE still counts as success: the transaction commits with nothing new
   * written.
   */
  @Override
  public void insert(final WeightMeasurement weight) {
    __db.beginTransaction();
    try {
      // The adapter prepares the INSERT text from createQuery, fills it through bind with this
      // entity, and executes it.
      __insertionAdapterOfWeightMeasurement.insert(weight);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits the row for the person at exactly this timestamp, or null. Matching compares the
   * converted Long values, so a Date that converts to 1001 does not find a row stored at 1000.
   * There is no ORDER BY, so if several rows share the person and timestamp, whichever row the
   * cursor returns first is the one mapped.
   */
  @Override
  public LiveData<WeightMeasurement> getMeasurementAt(final String uuid, final Date stamp) {
    final String _sql = "SELECT * FROM w_measurements WHERE person_UUID = ? AND timestamp = ?";
    // Two placeholders: position 1 is the uuid and position 2 the timestamp, and _argIndex is set
    // explicitly before each is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    final Long _tmp;
    // If the converter yields null, NULL is bound, and timestamp = NULL is never true, so the
    // LiveData emits null.
    _tmp = DateConverter.toTimestamp(stamp);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    return new ComputableLiveData<WeightMeasurement>(__db.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public WeightMeasurement compute() {
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on each compute, because SELECT * leaves their
          // order to the table definition. getColumnIndexOrThrow throws IllegalArgumentException
          // for a missing column, so a table lacking one of these columns fails here instead of
          // mapping the wrong field.
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBodyMassIndex = _cursor.getColumnIndexOrThrow("body_mass_index");
          final int _cursorIndexOfBodyFatMass = _cursor.getColumnIndexOrThrow("body_fat_mass");
          final int _cursorIndexOfBodyFatRate = _cursor.getColumnIndexOrThrow("body_fat_rate");
          final int _cursorIndexOfVisceralFatRate = _cursor.getColumnIndexOrThrow("visceral_fat_rate");
          final int _cursorIndexOfSubcutaneousFatRate = _cursor.getColumnIndexOrThrow("subcutaneous_fat_rate");
          final int _cursorIndexOfBoneMass = _cursor.getColumnIndexOrThrow("bone_mass");
          final int _cursorIndexOfMuscleMass = _cursor.getColumnIndexOrThrow("muscle_mass");
          final int _cursorIndexOfMuscleRate = _cursor.getColumnIndexOrThrow("muscle_rate");
          final int _cursorIndexOfBodyWaterMass = _cursor.getColumnIndexOrThrow("body_water_mass");
          final int _cursorIndexOfBodyWaterRate = _cursor.getColumnIndexOrThrow("body_water_rate");
          final int _cursorIndexOfProteinMass = _cursor.getColumnIndexOrThrow("protein_mass");
          final int _cursorIndexOfProteinRate = _cursor.getColumnIndexOrThrow("protein_rate");
          final int _cursorIndexOfBasalMetabolicRate = _cursor.getColumnIndexOrThrow("basal_metabolic_rate");
          final int _cursorIndexOfBodyAge = _cursor.getColumnIndexOrThrow("body_age");
          final int _cursorIndexOfStandardBodyWeight = _cursor.getColumnIndexOrThrow("standard_body_weight");
          final int _cursorIndexOfObesityLevel = _cursor.getColumnIndexOrThrow("obesity_level");
          final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
          final WeightMeasurement _result;
          // Only the first row is read; an empty cursor gives null.
          if(_cursor.moveToFirst()) {
            // Each column is read with the getter matching the bind call that wrote it: getString
            // for the string columns, getFloat for columns bound with bindDouble, and getInt for
            // those bound with bindLong.
            _result = new WeightMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _result.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _result.setPersonUUID(_tmpPersonUUID);
            final Long _tmp;
            // The timestamp is the only nullable numeric value here. It is checked with isNull so
            // that a NULL column becomes a null Date, while the primitive columns are read
            // directly.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _result.setTimestamp(DateConverter.toDate(_tmp));
            final float _tmpWeight;
            // getFloat narrows the stored double back to float, mirroring the widening done by
            // bindDouble on insert.
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            _result.setWeight(_tmpWeight);
            final int _tmpHeight;
            // getInt mirrors the bindLong used for height at index 5.
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _result.setHeight(_tmpHeight);
            final float _tmpBodyMassIndex;
            _tmpBodyMassIndex = _cursor.getFloat(_cursorIndexOfBodyMassIndex);
            _result.setBodyMassIndex(_tmpBodyMassIndex);
            final float _tmpBodyFatMass;
            _tmpBodyFatMass = _cursor.getFloat(_cursorIndexOfBodyFatMass);
            _result.setBodyFatMass(_tmpBodyFatMass);
            final float _tmpBodyFatRate;
            _tmpBodyFatRate = _cursor.getFloat(_cursorIndexOfBodyFatRate);
            _result.setBodyFatRate(_tmpBodyFatRate);
            final float _tmpVisceralFatRate;
            _tmpVisceralFatRate = _cursor.getFloat(_cursorIndexOfVisceralFatRate);
            _result.setVisceralFatRate(_tmpVisceralFatRate);
            final float _tmpSubcutaneousFatRate;
            _tmpSubcutaneousFatRate = _cursor.getFloat(_cursorIndexOfSubcutaneousFatRate);
            _result.setSubcutaneousFatRate(_tmpSubcutaneousFatRate);
            final float _tmpBoneMass;
            _tmpBoneMass = _cursor.getFloat(_cursorIndexOfBoneMass);
            _result.setBoneMass(_tmpBoneMass);
            final float _tmpMuscleMass;
            _tmpMuscleMass = _cursor.getFloat(_cursorIndexOfMuscleMass);
            _result.setMuscleMass(_tmpMuscleMass);
            final float _tmpMuscleRate;
            _tmpMuscleRate = _cursor.getFloat(_cursorIndexOfMuscleRate);
            _result.setMuscleRate(_tmpMuscleRate);
            final float _tmpBodyWaterMass;
            _tmpBodyWaterMass = _cursor.getFloat(_cursorIndexOfBodyWaterMass);
            _result.setBodyWaterMass(_tmpBodyWaterMass);
            final float _tmpBodyWaterRate;
            _tmpBodyWaterRate = _cursor.getFloat(_cursorIndexOfBodyWaterRate);
            _result.setBodyWaterRate(_tmpBodyWaterRate);
            final float _tmpProteinMass;
            _tmpProteinMass = _cursor.getFloat(_cursorIndexOfProteinMass);
            _result.setProteinMass(_tmpProteinMass);
            final float _tmpProteinRate;
            _tmpProteinRate = _cursor.getFloat(_cursorIndexOfProteinRate);
            _result.setProteinRate(_tmpProteinRate);
            final int _tmpBasalMetabolicRate;
            // Basal metabolic rate, body age, obesity level and body type are read with getInt,
            // the counterpart of bindLong at indices 18, 19, 21 and 22.
            _tmpBasalMetabolicRate = _cursor.getInt(_cursorIndexOfBasalMetabolicRate);
            _result.setBasalMetabolicRate(_tmpBasalMetabolicRate);
            final int _tmpBodyAge;
            _tmpBodyAge = _cursor.getInt(_cursorIndexOfBodyAge);
            _result.setBodyAge(_tmpBodyAge);
            final float _tmpStandardBodyWeight;
            // Standard body weight sits between the integer columns but is read with getFloat,
            // matching bindDouble at index 20.
            _tmpStandardBodyWeight = _cursor.getFloat(_cursorIndexOfStandardBodyWeight);
            _result.setStandardBodyWeight(_tmpStandardBodyWeight);
            final int _tmpObesityLevel;
            _tmpObesityLevel = _cursor.getInt(_cursorIndexOfObesityLevel);
            _result.setObesityLevel(_tmpObesityLevel);
            final int _tmpBodyType;
            _tmpBodyType = _cursor.getInt(_cursorIndexOfBodyType);
            _result.setBodyType(_tmpBodyType);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor whether mapping succeeds or a column lookup
          // throws.
          _cursor.close();
        }
      }

      // Releases the pooled two-argument statement when this object is garbage-collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits every row for the person whose timestamp lies between from and to, oldest first. BETWEEN
   * includes both ends: with from 1000 and to 2000, rows at 1000, 1500 and 2000 come back as
   * [1000, 1500, 2000], while a row at 2001 does not. If from is greater than to, or either bound
   * converts to null, nothing matches and the list is empty, not null.
   */
  @Override
  public LiveData<List<WeightMeasurement>> getMeasurementsInRange(final String uuid, final Date from,
                                                                  final Date to) {
    final String _sql = "SELECT * FROM w_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp ASC";
    // Three placeholders: the uuid, then the lower bound, then the upper bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    final Long _tmp;
    // from and to are converted separately into _tmp and _tmp_1, and each is bound as NULL when
    // its conversion yields null.
    _tmp = DateConverter.toTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1;
    _tmp_1 = DateConverter.toTimestamp(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // Unlike the single-row queries, this compute never returns null; no matching rows gives an
    // empty list.
    return new ComputableLiveData<List<WeightMeasurement>>(__db.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public List<WeightMeasurement> compute() {
        // The observer is registered on the first compute only; the field keeps it reachable for
        // the weak registration.
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The same three bound arguments are used on every recompute.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBodyMassIndex = _cursor.getColumnIndexOrThrow("body_mass_index");
          final int _cursorIndexOfBodyFatMass = _cursor.getColumnIndexOrThrow("body_fat_mass");
          final int _cursorIndexOfBodyFatRate = _cursor.getColumnIndexOrThrow("body_fat_rate");
          final int _cursorIndexOfVisceralFatRate = _cursor.getColumnIndexOrThrow("visceral_fat_rate");
          final int _cursorIndexOfSubcutaneousFatRate = _cursor.getColumnIndexOrThrow("subcutaneous_fat_rate");
          final int _cursorIndexOfBoneMass = _cursor.getColumnIndexOrThrow("bone_mass");
          final int _cursorIndexOfMuscleMass = _cursor.getColumnIndexOrThrow("muscle_mass");
          final int _cursorIndexOfMuscleRate = _cursor.getColumnIndexOrThrow("muscle_rate");
          final int _cursorIndexOfBodyWaterMass = _cursor.getColumnIndexOrThrow("body_water_mass");
          final int _cursorIndexOfBodyWaterRate = _cursor.getColumnIndexOrThrow("body_water_rate");
          final int _cursorIndexOfProteinMass = _cursor.getColumnIndexOrThrow("protein_mass");
          final int _cursorIndexOfProteinRate = _cursor.getColumnIndexOrThrow("protein_rate");
          final int _cursorIndexOfBasalMetabolicRate = _cursor.getColumnIndexOrThrow("basal_metabolic_rate");
          final int _cursorIndexOfBodyAge = _cursor.getColumnIndexOrThrow("body_age");
          final int _cursorIndexOfStandardBodyWeight = _cursor.getColumnIndexOrThrow("standard_body_weight");
          final int _cursorIndexOfObesityLevel = _cursor.getColumnIndexOrThrow("obesity_level");
          final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
          // The list is presized to the cursor's row count, so the loop below adds without
          // resizing.
          final List<WeightMeasurement> _result = new ArrayList<WeightMeasurement>(_cursor.getCount());
          // moveToNext starts from before the first row, so the loop visits each row once in ORDER
          // BY order and ends after the last one. An empty cursor skips the loop entirely.
          while(_cursor.moveToNext()) {
            final WeightMeasurement _item;
            _item = new WeightMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _item.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _item.setPersonUUID(_tmpPersonUUID);
            final Long _tmp_2;
            // The NULL guard sends a null Long, not getLong's value for NULL, to the converter.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(DateConverter.toDate(_tmp_2));
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final float _tmpBodyMassIndex;
            _tmpBodyMassIndex = _cursor.getFloat(_cursorIndexOfBodyMassIndex);
            _item.setBodyMassIndex(_tmpBodyMassIndex);
            final float _tmpBodyFatMass;
            _tmpBodyFatMass = _cursor.getFloat(_cursorIndexOfBodyFatMass);
            _item.setBodyFatMass(_tmpBodyFatMass);
            final float _tmpBodyFatRate;
            _tmpBodyFatRate = _cursor.getFloat(_cursorIndexOfBodyFatRate);
            _item.setBodyFatRate(_tmpBodyFatRate);
            final float _tmpVisceralFatRate;
            _tmpVisceralFatRate = _cursor.getFloat(_cursorIndexOfVisceralFatRate);
            _item.setVisceralFatRate(_tmpVisceralFatRate);
            final float _tmpSubcutaneousFatRate;
            _tmpSubcutaneousFatRate = _cursor.getFloat(_cursorIndexOfSubcutaneousFatRate);
            _item.setSubcutaneousFatRate(_tmpSubcutaneousFatRate);
            final float _tmpBoneMass;
            _tmpBoneMass = _cursor.getFloat(_cursorIndexOfBoneMass);
            _item.setBoneMass(_tmpBoneMass);
            final float _tmpMuscleMass;
            _tmpMuscleMass = _cursor.getFloat(_cursorIndexOfMuscleMass);
            _item.setMuscleMass(_tmpMuscleMass);
            final float _tmpMuscleRate;
            _tmpMuscleRate = _cursor.getFloat(_cursorIndexOfMuscleRate);
            _item.setMuscleRate(_tmpMuscleRate);
            final float _tmpBodyWaterMass;
            _tmpBodyWaterMass = _cursor.getFloat(_cursorIndexOfBodyWaterMass);
            _item.setBodyWaterMass(_tmpBodyWaterMass);
            final float _tmpBodyWaterRate;
            _tmpBodyWaterRate = _cursor.getFloat(_cursorIndexOfBodyWaterRate);
            _item.setBodyWaterRate(_tmpBodyWaterRate);
            final float _tmpProteinMass;
            _tmpProteinMass = _cursor.getFloat(_cursorIndexOfProteinMass);
            _item.setProteinMass(_tmpProteinMass);
            final float _tmpProteinRate;
            _tmpProteinRate = _cursor.getFloat(_cursorIndexOfProteinRate);
            _item.setProteinRate(_tmpProteinRate);
            final int _tmpBasalMetabolicRate;
            _tmpBasalMetabolicRate = _cursor.getInt(_cursorIndexOfBasalMetabolicRate);
            _item.setBasalMetabolicRate(_tmpBasalMetabolicRate);
            final int _tmpBodyAge;
            _tmpBodyAge = _cursor.getInt(_cursorIndexOfBodyAge);
            _item.setBodyAge(_tmpBodyAge);
            final float _tmpStandardBodyWeight;
            _tmpStandardBodyWeight = _cursor.getFloat(_cursorIndexOfStandardBodyWeight);
            _item.setStandardBodyWeight(_tmpStandardBodyWeight);
            final int _tmpObesityLevel;
            _tmpObesityLevel = _cursor.getInt(_cursorIndexOfObesityLevel);
            _item.setObesityLevel(_tmpObesityLevel);
            final int _tmpBodyType;
            _tmpBodyType = _cursor.getInt(_cursorIndexOfBodyType);
            _item.setBodyType(_tmpBodyType);
            // Rows are appended in cursor order, so the list keeps the ascending order from the
            // SQL.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if a column lookup or a setter throws.
          _cursor.close();
        }
      }

      // Releases the pooled three-argument statement once this LiveData object is collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Same range and binding rules as getMeasurementsInRange, but newest first: with bounds 1000 and
   * 2000 and rows at 1000, 1500 and 2000 the list is [2000, 1500, 1000]. Rows that share a
   * timestamp have no defined order between them in either method.
   */
  @Override
  public LiveData<List<WeightMeasurement>> getMeasurementsInRangeDesc(final String uuid,
                                                                      final Date from, final Date to) {
    final String _sql = "SELECT * FROM w_measurements WHERE person_UUID = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC";
    // Three placeholders in the order uuid, from, to, as in the ascending variant.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    _argIndex = 2;
    final Long _tmp;
    // from is converted and bound at position 2; a null result binds NULL, which makes BETWEEN
    // match nothing.
    _tmp = DateConverter.toTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1;
    // to is converted and bound at position 3 under the same NULL rule.
    _tmp_1 = DateConverter.toTimestamp(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // The list LiveData re-runs the DESC query whenever w_measurements changes.
    return new ComputableLiveData<List<WeightMeasurement>>(__db.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public List<WeightMeasurement> compute() {
        // A single registration per LiveData, held strongly by the field.
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBodyMassIndex = _cursor.getColumnIndexOrThrow("body_mass_index");
          final int _cursorIndexOfBodyFatMass = _cursor.getColumnIndexOrThrow("body_fat_mass");
          final int _cursorIndexOfBodyFatRate = _cursor.getColumnIndexOrThrow("body_fat_rate");
          final int _cursorIndexOfVisceralFatRate = _cursor.getColumnIndexOrThrow("visceral_fat_rate");
          final int _cursorIndexOfSubcutaneousFatRate = _cursor.getColumnIndexOrThrow("subcutaneous_fat_rate");
          final int _cursorIndexOfBoneMass = _cursor.getColumnIndexOrThrow("bone_mass");
          final int _cursorIndexOfMuscleMass = _cursor.getColumnIndexOrThrow("muscle_mass");
          final int _cursorIndexOfMuscleRate = _cursor.getColumnIndexOrThrow("muscle_rate");
          final int _cursorIndexOfBodyWaterMass = _cursor.getColumnIndexOrThrow("body_water_mass");
          final int _cursorIndexOfBodyWaterRate = _cursor.getColumnIndexOrThrow("body_water_rate");
          final int _cursorIndexOfProteinMass = _cursor.getColumnIndexOrThrow("protein_mass");
          final int _cursorIndexOfProteinRate = _cursor.getColumnIndexOrThrow("protein_rate");
          final int _cursorIndexOfBasalMetabolicRate = _cursor.getColumnIndexOrThrow("basal_metabolic_rate");
          final int _cursorIndexOfBodyAge = _cursor.getColumnIndexOrThrow("body_age");
          final int _cursorIndexOfStandardBodyWeight = _cursor.getColumnIndexOrThrow("standard_body_weight");
          final int _cursorIndexOfObesityLevel = _cursor.getColumnIndexOrThrow("obesity_level");
          final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
          // Presized to the row count so the loop adds without resizing.
          final List<WeightMeasurement> _result = new ArrayList<WeightMeasurement>(_cursor.getCount());
          // Visits rows newest first; an empty cursor leaves the list empty.
          while(_cursor.moveToNext()) {
            final WeightMeasurement _item;
            _item = new WeightMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _item.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _item.setPersonUUID(_tmpPersonUUID);
            final Long _tmp_2;
            // A NULL timestamp becomes a null Date on the entity.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(DateConverter.toDate(_tmp_2));
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final float _tmpBodyMassIndex;
            _tmpBodyMassIndex = _cursor.getFloat(_cursorIndexOfBodyMassIndex);
            _item.setBodyMassIndex(_tmpBodyMassIndex);
            final float _tmpBodyFatMass;
            _tmpBodyFatMass = _cursor.getFloat(_cursorIndexOfBodyFatMass);
            _item.setBodyFatMass(_tmpBodyFatMass);
            final float _tmpBodyFatRate;
            _tmpBodyFatRate = _cursor.getFloat(_cursorIndexOfBodyFatRate);
            _item.setBodyFatRate(_tmpBodyFatRate);
            final float _tmpVisceralFatRate;
            _tmpVisceralFatRate = _cursor.getFloat(_cursorIndexOfVisceralFatRate);
            _item.setVisceralFatRate(_tmpVisceralFatRate);
            final float _tmpSubcutaneousFatRate;
            _tmpSubcutaneousFatRate = _cursor.getFloat(_cursorIndexOfSubcutaneousFatRate);
            _item.setSubcutaneousFatRate(_tmpSubcutaneousFatRate);
            final float _tmpBoneMass;
            _tmpBoneMass = _cursor.getFloat(_cursorIndexOfBoneMass);
            _item.setBoneMass(_tmpBoneMass);
            final float _tmpMuscleMass;
            _tmpMuscleMass = _cursor.getFloat(_cursorIndexOfMuscleMass);
            _item.setMuscleMass(_tmpMuscleMass);
            final float _tmpMuscleRate;
            _tmpMuscleRate = _cursor.getFloat(_cursorIndexOfMuscleRate);
            _item.setMuscleRate(_tmpMuscleRate);
            final float _tmpBodyWaterMass;
            _tmpBodyWaterMass = _cursor.getFloat(_cursorIndexOfBodyWaterMass);
            _item.setBodyWaterMass(_tmpBodyWaterMass);
            final float _tmpBodyWaterRate;
            _tmpBodyWaterRate = _cursor.getFloat(_cursorIndexOfBodyWaterRate);
            _item.setBodyWaterRate(_tmpBodyWaterRate);
            final float _tmpProteinMass;
            _tmpProteinMass = _cursor.getFloat(_cursorIndexOfProteinMass);
            _item.setProteinMass(_tmpProteinMass);
            final float _tmpProteinRate;
            _tmpProteinRate = _cursor.getFloat(_cursorIndexOfProteinRate);
            _item.setProteinRate(_tmpProteinRate);
            final int _tmpBasalMetabolicRate;
            _tmpBasalMetabolicRate = _cursor.getInt(_cursorIndexOfBasalMetabolicRate);
            _item.setBasalMetabolicRate(_tmpBasalMetabolicRate);
            final int _tmpBodyAge;
            _tmpBodyAge = _cursor.getInt(_cursorIndexOfBodyAge);
            _item.setBodyAge(_tmpBodyAge);
            final float _tmpStandardBodyWeight;
            _tmpStandardBodyWeight = _cursor.getFloat(_cursorIndexOfStandardBodyWeight);
            _item.setStandardBodyWeight(_tmpStandardBodyWeight);
            final int _tmpObesityLevel;
            _tmpObesityLevel = _cursor.getInt(_cursorIndexOfObesityLevel);
            _item.setObesityLevel(_tmpObesityLevel);
            final int _tmpBodyType;
            _tmpBodyType = _cursor.getInt(_cursorIndexOfBodyType);
            _item.setBodyType(_tmpBodyType);
            // Appending in cursor order keeps the list newest first.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed whether the mapping succeeds or throws.
          _cursor.close();
        }
      }

      // The statement returns to the pool when the object is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Emits at most the two newest rows for the person, newest first. With rows at 1000, 2000 and
   * 3000 the list is [3000, 2000]; with one row it has one element, and with none it is empty. A
   * null uuid matches nothing and also gives an empty list.
   */
  @Override
  public LiveData<List<WeightMeasurement>> getMeasurementList(final String uuid) {
    // LIMIT 2 caps the list size. The column mapping below is the same as in the range queries.
    final String _sql = "SELECT * FROM w_measurements WHERE person_UUID = ? ORDER BY timestamp DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uuid);
    }
    // Recomputed on every change to w_measurements, so a newer insert replaces the older of the
    // two entries.
    return new ComputableLiveData<List<WeightMeasurement>>(__db.getQueryExecutor()) {
      public Observer _observer;

      @Override
      public List<WeightMeasurement> compute() {
        // The observer is registered once and kept reachable by the _observer field.
        if (_observer == null) {
          _observer = new Observer("w_measurements") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfPersonDocumentId = _cursor.getColumnIndexOrThrow("person_document_id");
          final int _cursorIndexOfPersonUUID = _cursor.getColumnIndexOrThrow("person_UUID");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfBodyMassIndex = _cursor.getColumnIndexOrThrow("body_mass_index");
          final int _cursorIndexOfBodyFatMass = _cursor.getColumnIndexOrThrow("body_fat_mass");
          final int _cursorIndexOfBodyFatRate = _cursor.getColumnIndexOrThrow("body_fat_rate");
          final int _cursorIndexOfVisceralFatRate = _cursor.getColumnIndexOrThrow("visceral_fat_rate");
          final int _cursorIndexOfSubcutaneousFatRate = _cursor.getColumnIndexOrThrow("subcutaneous_fat_rate");
          final int _cursorIndexOfBoneMass = _cursor.getColumnIndexOrThrow("bone_mass");
          final int _cursorIndexOfMuscleMass = _cursor.getColumnIndexOrThrow("muscle_mass");
          final int _cursorIndexOfMuscleRate = _cursor.getColumnIndexOrThrow("muscle_rate");
          final int _cursorIndexOfBodyWaterMass = _cursor.getColumnIndexOrThrow("body_water_mass");
          final int _cursorIndexOfBodyWaterRate = _cursor.getColumnIndexOrThrow("body_water_rate");
          final int _cursorIndexOfProteinMass = _cursor.getColumnIndexOrThrow("protein_mass");
          final int _cursorIndexOfProteinRate = _cursor.getColumnIndexOrThrow("protein_rate");
          final int _cursorIndexOfBasalMetabolicRate = _cursor.getColumnIndexOrThrow("basal_metabolic_rate");
          final int _cursorIndexOfBodyAge = _cursor.getColumnIndexOrThrow("body_age");
          final int _cursorIndexOfStandardBodyWeight = _cursor.getColumnIndexOrThrow("standard_body_weight");
          final int _cursorIndexOfObesityLevel = _cursor.getColumnIndexOrThrow("obesity_level");
          final int _cursorIndexOfBodyType = _cursor.getColumnIndexOrThrow("body_type");
          // The row count here is at most 2 because of the LIMIT.
          final List<WeightMeasurement> _result = new ArrayList<WeightMeasurement>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightMeasurement _item;
            _item = new WeightMeasurement();
            final String _tmpPersonDocumentId;
            _tmpPersonDocumentId = _cursor.getString(_cursorIndexOfPersonDocumentId);
            _item.setPersonDocumentId(_tmpPersonDocumentId);
            final String _tmpPersonUUID;
            _tmpPersonUUID = _cursor.getString(_cursorIndexOfPersonUUID);
            _item.setPersonUUID(_tmpPersonUUID);
            final Long _tmp;
            // The NULL timestamp guard is the same as in the other list queries.
            if (_cursor.isNull(_cursorIndexOfTimestamp)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfTimestamp);
            }
            _item.setTimestamp(DateConverter.toDate(_tmp));
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            _item.setWeight(_tmpWeight);
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.setHeight(_tmpHeight);
            final float _tmpBodyMassIndex;
            _tmpBodyMassIndex = _cursor.getFloat(_cursorIndexOfBodyMassIndex);
            _item.setBodyMassIndex(_tmpBodyMassIndex);
            final float _tmpBodyFatMass;
            _tmpBodyFatMass = _cursor.getFloat(_cursorIndexOfBodyFatMass);
            _item.setBodyFatMass(_tmpBodyFatMass);
            final float _tmpBodyFatRate;
            _tmpBodyFatRate = _cursor.getFloat(_cursorIndexOfBodyFatRate);
            _item.setBodyFatRate(_tmpBodyFatRate);
            final float _tmpVisceralFatRate;
            _tmpVisceralFatRate = _cursor.getFloat(_cursorIndexOfVisceralFatRate);
            _item.setVisceralFatRate(_tmpVisceralFatRate);
            final float _tmpSubcutaneousFatRate;
            _tmpSubcutaneousFatRate = _cursor.getFloat(_cursorIndexOfSubcutaneousFatRate);
            _item.setSubcutaneousFatRate(_tmpSubcutaneousFatRate);
            final float _tmpBoneMass;
            _tmpBoneMass = _cursor.getFloat(_cursorIndexOfBoneMass);
            _item.setBoneMass(_tmpBoneMass);
            final float _tmpMuscleMass;
            _tmpMuscleMass = _cursor.getFloat(_cursorIndexOfMuscleMass);
            _item.setMuscleMass(_tmpMuscleMass);
            final float _tmpMuscleRate;
            _tmpMuscleRate = _cursor.getFloat(_cursorIndexOfMuscleRate);
            _item.setMuscleRate(_tmpMuscleRate);
            final float _tmpBodyWaterMass;
            _tmpBodyWaterMass = _cursor.getFloat(_cursorIndexOfBodyWaterMass);
            _item.setBodyWaterMass(_tmpBodyWaterMass);
            final float _tmpBodyWaterRate;
            _tmpBodyWaterRate = _cursor.getFloat(_cursorIndexOfBodyWaterRate);
            _item.setBodyWaterRate(_tmpBodyWaterRate);
            final float _tmpProteinMass;
            _tmpProteinMass = _cursor.getFloat(_cursorIndexOfProteinMass);
            _item.setProteinMass(_tmpProteinMass);
            final float _tmpProteinRate;
            _tmpProteinRate = _cursor.getFloat(_cursorIndexOfProteinRate);
            _item.setProteinRate(_tmpProteinRate);
            final int _tmpBasalMetabolicRate;
            _tmpBasalMetabolicRate = _cursor.getInt(_cursorIndexOfBasalMetabolicRate);
            _item.setBasalMetabolicRate(_tmpBasalMetabolicRate);
            final int _tmpBodyAge;
            _tmpBodyAge = _cursor.getInt(_cursorIndexOfBodyAge);
            _item.setBodyAge(_tmpBodyAge);
            final float _tmpStandardBodyWeight;
            _tmpStandardBodyWeight = _cursor.getFloat(_cursorIndexOfStandardBodyWeight);
            _item.setStandardBodyWeight(_tmpStandardBodyWeight);
            final int _tmpObesityLevel;
            _tmpObesityLevel = _cursor.getInt(_cursorIndexOfObesityLevel);
            _item.setObesityLevel(_tmpObesityLevel);
            final int _tmpBodyType;
            _tmpBodyType = _cursor.getInt(_cursorIndexOfBodyType);
            _item.setBodyType(_tmpBodyType);
            // Cursor order is kept, so index 0 holds the newest row.
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is released even if mapping throws.
          _cursor.close();
        }
      }

      // The pooled one-argument statement is returned when this object is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public void update(final WeightMeasurement entity) {
    // Not implemented by this DAO.
  }

  @Override
  public void delete(final WeightMeasurement entity) {
    // Not implemented by this DAO.
  }
}
