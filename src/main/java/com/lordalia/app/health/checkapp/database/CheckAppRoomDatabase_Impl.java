/*
 * Keeps the app's SQLite store of people, surveys, survey answers and per-person health readings,
 * built on Room. createOpenHelper attaches a RoomOpenHelper delegate with four jobs: on a new file
 * it creates all fifteen tables with their indexes and cascading foreign keys; on every open it
 * turns on foreign-key enforcement; after a migration it checks each table against the expected
 * columns, keys and indexes, and stops on any mismatch. createInvalidationTracker registers the
 * same fifteen tables for change tracking. clearAllTables empties them in one transaction. Each
 * DAO getter lazily builds one shared DAO bound to this database, under a lock.
 */
package com.lordalia.app.health.checkapp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.BloodOxygenDaoImpl;
import dao.BloodOxygenPercentageDao;
import dao.BloodPressureMeasurementDao;
import dao.BloodPressureMeasurementDaoImpl;
import dao.ElectrocardiographMeasurementDao;
import dao.ElectrocardiographMeasurementDaoImpl;
import dao.GlucoseLevelDao;
import dao.GlucoseMeasurementDao;
import dao.HeartbeatRateDao;
import dao.HeartbeatRateDaoImpl;
import dao.PersonDao;
import dao.PersonDaoImpl;
import dao.PersonSurveyDao;
import dao.PersonSurveyDaoImpl;
import dao.PersonSurveyFillOutCountDao;
import dao.PersonSurveyFillOutCountDaoImpl;
import dao.StepCountDaoImpl;
import dao.StepCountMeasurementDao;
import dao.SurveyDao;
import dao.SurveyDao2;
import dao.SurveyEncounterDao;
import dao.SurveyEncounterDaoImpl;
import dao.SurveyQuestionAnswerDao;
import dao.SurveyQuestionAnswerDaoImpl;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionCodedChoiceDaoImpl;
import dao.SurveyQuestionDao;
import dao.SurveyQuestionDaoImpl;
import dao.WeightMeasurementDao;
import dao.WeightMeasurementDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The concrete database behind the abstract CheckAppRoomDatabase. The schema lives in
 * createOpenHelper, and each of the fifteen volatile fields caches one DAO. Each field starts null
 * and is set at most once, by its getter, inside synchronized(this). Because the field is
 * volatile, the getter's unlocked first read sees a fully built instance even when another thread
 * wrote it.
 */
public final class CheckAppRoomDatabase_Impl extends CheckAppRoomDatabase {
  /**
   * Cached DAO for the people table, filled by getPersonDao. It is public and volatile so that a
   * read outside the lock observes a completed PersonDaoImpl rather than a partly built one.
   */
  public volatile PersonDao personDao;

  /**
   * Holds the SurveyDao2 built by getSurveyDao. The field is typed as the SurveyDao interface, so
   * callers only ever see that interface.
   */
  public volatile SurveyDao surveyDao;

  public volatile BloodPressureMeasurementDao bloodPressureMeasurementDao;

  public volatile HeartbeatRateDao heartbeatRateDao;

  /**
   * Holds the GlucoseMeasurementDao built by getGlucoseLevelDao, typed as GlucoseLevelDao.
   */
  public volatile GlucoseLevelDao glucoseLevelDao;

  public volatile ElectrocardiographMeasurementDao electrocardiographMeasurementDao;

  public volatile WeightMeasurementDao weightMeasurementDao;

  /**
   * Holds the BloodOxygenDaoImpl built by getBloodOxygenPercentageDao, typed as
   * BloodOxygenPercentageDao.
   */
  public volatile BloodOxygenPercentageDao bloodOxygenPercentageDao;

  /**
   * Holds the StepCountDaoImpl built by getStepCountMeasurementDao, typed as
   * StepCountMeasurementDao.
   */
  public volatile StepCountMeasurementDao stepCountMeasurementDao;

  public volatile SurveyQuestionDao surveyQuestionDao;

  public volatile SurveyQuestionCodedChoiceDao surveyQuestionCodedChoiceDao;

  public volatile SurveyEncounterDao surveyEncounterDao;

  public volatile SurveyQuestionAnswerDao surveyQuestionAnswerDao;

  public volatile PersonSurveyDao personSurveyDao;

  public volatile PersonSurveyFillOutCountDao personSurveyFillOutCountDao;

  /**
   * Builds the open helper that Room uses for this database. The RoomOpenHelper callback carries
   * schema version 13, the create, drop, open and validation steps below, and two hash strings.
   * The builder configuration supplies the context, file name and helper factory. A schema change
   * made here has to go with a new version number and a migration. Otherwise the stored hash or
   * validateMigration will reject existing files.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 13 is the schema version recorded in the file. A brand-new file goes through createAllTables
    // and then onCreate. An older file is brought forward by the configured migrations and then
    // checked by validateMigration. Either way, onOpen runs afterwards.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(13) {
      // Creates the full schema on a new file, or again after dropAllTables during a destructive
      // rebuild. Tables are created parents first: people and surveys before the tables that
      // reference them, survey_questions before choices and answers, and survey_encounters before
      // answers. SQLite checks foreign keys when rows are written, not when tables are created.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each person is keyed by the text UUID, which every person-linked table references
        // through person_UUID. document_id is required but not unique, so two rows may share one;
        // its index only speeds up lookups. The has_ columns and gender are INTEGER NOT NULL.
        // birth_date, token and latest_refresh_date may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `people` (`UUID` TEXT NOT NULL, `document_id` TEXT NOT NULL, `first_name` TEXT NOT NULL, `second_name` TEXT, `first_last_name` TEXT, `birth_date` INTEGER, `gender` INTEGER NOT NULL, `has_to_change_password` INTEGER NOT NULL, `has_accepted_terms_and_conditions` INTEGER NOT NULL, `has_accepted_privacy_policy` INTEGER NOT NULL, `token` TEXT, `latest_refresh_date` INTEGER, PRIMARY KEY(`UUID`))");
        // A non-unique index on UUID sits beside the primary key. validateMigration expects this
        // exact index name and column list, so removing or renaming it in only one place makes
        // validation of migrated files throw.
        _db.execSQL("CREATE  INDEX `index_people_UUID` ON `people` (`UUID`)");
        _db.execSQL("CREATE  INDEX `index_people_document_id` ON `people` (`document_id`)");
        // id is the primary key without AUTOINCREMENT, unlike survey_encounters and
        // survey_question_answers. category_name is required and category_id is optional. Both are
        // indexed, but neither references another table, so the database does not check category
        // values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `surveys` (`id` INTEGER NOT NULL, `start_date` TEXT, `description` TEXT, `name` TEXT, `type` INTEGER NOT NULL, `published` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `fill_out_limit` INTEGER NOT NULL, `category_id` INTEGER, `category_name` TEXT NOT NULL, `latest_refresh_date` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE  INDEX `index_surveys_category_id` ON `surveys` (`category_id`)");
        _db.execSQL("CREATE  INDEX `index_surveys_category_name` ON `surveys` (`category_name`)");
        // The composite primary key (person_UUID, timestamp) allows at most one blood-pressure row
        // per person per timestamp; a second insert with the same pair is a key conflict. ON
        // DELETE CASCADE removes a person's readings when the people row goes, but only because
        // onOpen enables foreign keys. person_document_id is a separate required copy with no
        // foreign key, so nothing keeps it in step with people.document_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bp_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `systolic_pressure` INTEGER NOT NULL, `diastolic_pressure` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Every index name and column list created here reappears in validateMigration. Changing
        // one side without the other makes a migrated file fail validation even when the data is
        // fine.
        _db.execSQL("CREATE  INDEX `index_bp_measurements_person_UUID` ON `bp_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_bp_measurements_person_document_id` ON `bp_measurements` (`person_document_id`)");
        // Heart-rate readings follow the same keying as bp_measurements: one row per (person_UUID,
        // timestamp), deleted with the person, plus an indexed unreferenced person_document_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hr_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_hr_measurements_person_UUID` ON `hr_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_hr_measurements_person_document_id` ON `hr_measurements` (`person_document_id`)");
        // Glucose readings add a required integer measurement_type alongside glucose_level. The
        // same composite key and person cascade apply as in the other measurement tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `gl_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `glucose_level` INTEGER NOT NULL, `measurement_type` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_gl_measurements_person_UUID` ON `gl_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_gl_measurements_person_document_id` ON `gl_measurements` (`person_document_id`)");
        // Keyed like the other measurement tables, although person_UUID is declared before
        // person_document_id. Declaration order does not matter to validateMigration, which
        // compares columns by name. raw_map_data is required TEXT, so every row must carry a
        // non-null string for it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ecg_measurements` (`person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, `measurement_type` INTEGER NOT NULL, `raw_map_data` TEXT NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_ecg_measurements_person_UUID` ON `ecg_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_ecg_measurements_person_document_id` ON `ecg_measurements` (`person_document_id`)");
        // The widest table, with 22 columns, all NOT NULL, so every weight row must supply every
        // body value. Most columns are REAL. height, basal_metabolic_rate, body_age, obesity_level
        // and body_type are INTEGER, so values written to them get integer affinity.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `w_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `weight` REAL NOT NULL, `height` INTEGER NOT NULL, `body_mass_index` REAL NOT NULL, `body_fat_mass` REAL NOT NULL, `body_fat_rate` REAL NOT NULL, `visceral_fat_rate` REAL NOT NULL, `subcutaneous_fat_rate` REAL NOT NULL, `bone_mass` REAL NOT NULL, `muscle_mass` REAL NOT NULL, `muscle_rate` REAL NOT NULL, `body_water_mass` REAL NOT NULL, `body_water_rate` REAL NOT NULL, `protein_mass` REAL NOT NULL, `protein_rate` REAL NOT NULL, `basal_metabolic_rate` INTEGER NOT NULL, `body_age` INTEGER NOT NULL, `standard_body_weight` REAL NOT NULL, `obesity_level` INTEGER NOT NULL, `body_type` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_w_measurements_person_UUID` ON `w_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_w_measurements_person_document_id` ON `w_measurements` (`person_document_id`)");
        // Blood-oxygen readings store blood_oxygen_percentage and heartbeat_rate as required
        // integers. Keying and the person cascade are as in the other measurement tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bop_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `blood_oxygen_percentage` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_bop_measurements_person_UUID` ON `bop_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_bop_measurements_person_document_id` ON `bop_measurements` (`person_document_id`)");
        // steps_by_hour is the only nullable column. steps and is_synchronized are required
        // integers, and calories and distance are required REAL values. As elsewhere,
        // (person_UUID, timestamp) allows one step-count row per person per timestamp.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sc_measurements` (`person_document_id` TEXT NOT NULL, `person_UUID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `calories` REAL NOT NULL, `distance` REAL NOT NULL, `steps_by_hour` TEXT, `is_synchronized` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `timestamp`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_sc_measurements_person_UUID` ON `sc_measurements` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_sc_measurements_person_document_id` ON `sc_measurements` (`person_document_id`)");
        // `index` is backtick-quoted because INDEX is an SQL keyword, so any hand-written query on
        // this column must quote it the same way. survey_id references surveys with ON DELETE
        // CASCADE, so deleting a survey deletes its questions. Through the tables below, it also
        // deletes their coded choices and answers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_questions` (`id` INTEGER NOT NULL, `question_name` TEXT, `name` TEXT, `survey_id` INTEGER NOT NULL, `concept_id` INTEGER NOT NULL, `concept_class_id` INTEGER NOT NULL, `concept_data_id` INTEGER NOT NULL, `is_mandatory` INTEGER NOT NULL, `is_active` INTEGER NOT NULL, `min_numeric_value` INTEGER NOT NULL, `max_numeric_value` INTEGER NOT NULL, `index` INTEGER NOT NULL, `latest_refresh_date` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`survey_id`) REFERENCES `surveys`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This index covers id, which is already the primary key. validateMigration still expects
        // it by name.
        _db.execSQL("CREATE  INDEX `index_survey_questions_id` ON `survey_questions` (`id`)");
        _db.execSQL("CREATE  INDEX `index_survey_questions_survey_id` ON `survey_questions` (`survey_id`)");
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after deletions. Only
        // question_id is a foreign key. survey_id and answer_concept_id are indexed for lookups
        // but not checked against any table. A choice therefore leaves together with its survey
        // only through the chain from surveys to survey_questions to these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_question_coded_choices` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `question_name` TEXT, `name` TEXT, `locale` TEXT, `survey_id` INTEGER NOT NULL, `concept_id` INTEGER NOT NULL, `answer_concept_id` INTEGER, `question_id` INTEGER NOT NULL, `latest_refresh_date` INTEGER, FOREIGN KEY(`question_id`) REFERENCES `survey_questions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_survey_question_coded_choices_question_id` ON `survey_question_coded_choices` (`question_id`)");
        _db.execSQL("CREATE  INDEX `index_survey_question_coded_choices_answer_concept_id` ON `survey_question_coded_choices` (`answer_concept_id`)");
        _db.execSQL("CREATE  INDEX `index_survey_question_coded_choices_survey_id` ON `survey_question_coded_choices` (`survey_id`)");
        // Encounters have an AUTOINCREMENT id, later used by survey_question_answers.encounter_id.
        // They have two parents: deleting either the person or the survey deletes the encounter.
        // Unlike the measurement tables, timestamp may be null here and is not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_encounters` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `survey_id` INTEGER NOT NULL, `timestamp` INTEGER, `type` INTEGER NOT NULL, `is_synchronized` INTEGER NOT NULL, `name` TEXT, `is_typed` INTEGER NOT NULL, `is_from_device` INTEGER NOT NULL, `is_from_ocr` INTEGER NOT NULL, `person_UUID` TEXT NOT NULL, FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`survey_id`) REFERENCES `surveys`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_survey_encounters_person_UUID` ON `survey_encounters` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_survey_encounters_survey_id` ON `survey_encounters` (`survey_id`)");
        // Each answer points at one encounter and one question, and deleting either parent deletes
        // the answer. For example, deleting surveys row 5 removes its survey_questions along with
        // their coded choices and answers. It also removes the survey_encounters for survey 5 with
        // their remaining answers, and the matching people_survey and
        // people_surveys_fill_out_counts rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `survey_question_answers` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `encounter_id` INTEGER NOT NULL, `question_id` INTEGER NOT NULL, `answer_value` TEXT, `question_index` INTEGER NOT NULL, FOREIGN KEY(`encounter_id`) REFERENCES `survey_encounters`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`question_id`) REFERENCES `survey_questions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_survey_question_answers_id` ON `survey_question_answers` (`id`)");
        _db.execSQL("CREATE  INDEX `index_survey_question_answers_encounter_id` ON `survey_question_answers` (`encounter_id`)");
        _db.execSQL("CREATE  INDEX `index_survey_question_answers_question_id` ON `survey_question_answers` (`question_id`)");
        // Links people to surveys. The primary key (person_UUID, survey_id) lets a person be
        // linked to a given survey at most once. The row disappears when either the person or the
        // survey is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `people_survey` (`person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `survey_id` INTEGER NOT NULL, PRIMARY KEY(`person_UUID`, `survey_id`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`survey_id`) REFERENCES `surveys`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_people_survey_person_UUID` ON `people_survey` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_people_survey_person_document_id` ON `people_survey` (`person_document_id`)");
        _db.execSQL("CREATE  INDEX `index_people_survey_survey_id` ON `people_survey` (`survey_id`)");
        // Keyed by (timestamp, person_UUID, survey_id), so one person and survey can have one
        // count row per distinct timestamp. fill_out_count is a required integer.
        // validateMigration expects the key positions in exactly this order: timestamp first,
        // person_UUID second, survey_id third.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `people_surveys_fill_out_counts` (`timestamp` INTEGER NOT NULL, `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `survey_id` INTEGER NOT NULL, `fill_out_count` INTEGER NOT NULL, PRIMARY KEY(`timestamp`, `person_UUID`, `survey_id`), FOREIGN KEY(`person_UUID`) REFERENCES `people`(`UUID`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`survey_id`) REFERENCES `surveys`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_people_surveys_fill_out_counts_person_UUID` ON `people_surveys_fill_out_counts` (`person_UUID`)");
        _db.execSQL("CREATE  INDEX `index_people_surveys_fill_out_counts_person_document_id` ON `people_surveys_fill_out_counts` (`person_document_id`)");
        _db.execSQL("CREATE  INDEX `index_people_surveys_fill_out_counts_survey_id` ON `people_surveys_fill_out_counts` (`survey_id`)");
        // Bookkeeping table that Room reads when the file opens, to compare the stored schema hash
        // with the one this class was built with.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id 42 keeps a single hash row even if it runs twice.
        // The string must equal the first hash passed to RoomOpenHelper below, or the next open
        // treats the file as a different schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c74666453c2588f50e2b00f3097bbae4\")");
      }

      // Drops all fifteen app tables but leaves room_master_table. In a destructive rebuild,
      // RoomOpenHelper follows this with createAllTables, which rewrites the hash row. A table
      // added to createAllTables needs a matching DROP here, or it survives such a rebuild with
      // its old rows.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `people`");
        _db.execSQL("DROP TABLE IF EXISTS `surveys`");
        _db.execSQL("DROP TABLE IF EXISTS `bp_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `hr_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `gl_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `ecg_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `w_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `bop_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `sc_measurements`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_questions`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_question_coded_choices`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_encounters`");
        _db.execSQL("DROP TABLE IF EXISTS `survey_question_answers`");
        _db.execSQL("DROP TABLE IF EXISTS `people_survey`");
        _db.execSQL("DROP TABLE IF EXISTS `people_surveys_fill_out_counts`");
      }

      // Runs once, right after createAllTables on a brand-new file. It forwards the event to each
      // callback registered on the database builder, in registration order. mCallbacks is null
      // when none were registered, hence the check.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs every time the database opens, after any creation or migration. The connection is
      // stored in mDatabase first. Foreign keys are then switched on for this connection, because
      // SQLite leaves them off by default; without this, none of the ON DELETE CASCADE clauses
      // above would fire. User callbacks run last, so they see enforced keys and an initialised
      // tracker.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the tables listed
        // in createInvalidationTracker can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations bring an older file up to version 13. For each of the fifteen tables
      // it builds the expected TableInfo: columns keyed by name with type, NOT NULL flag and
      // primary-key position (0 for none), plus foreign keys and indexes. It reads the actual
      // schema with TableInfo.read and throws IllegalStateException at the first table that
      // differs. Table order only decides which mismatch gets reported.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity 12 equals the column count and only sizes the map. Column arguments are
        // name, type, notNull and primary-key position. UUID gets position 1 as the single key
        // column; every other column gets 0.
        final HashMap<String, TableInfo.Column> _columnsPeople = new HashMap<String, TableInfo.Column>(12);
        _columnsPeople.put("UUID", new TableInfo.Column("UUID", "TEXT", true, 1));
        _columnsPeople.put("document_id", new TableInfo.Column("document_id", "TEXT", true, 0));
        _columnsPeople.put("first_name", new TableInfo.Column("first_name", "TEXT", true, 0));
        _columnsPeople.put("second_name", new TableInfo.Column("second_name", "TEXT", false, 0));
        _columnsPeople.put("first_last_name", new TableInfo.Column("first_last_name", "TEXT", false, 0));
        _columnsPeople.put("birth_date", new TableInfo.Column("birth_date", "INTEGER", false, 0));
        _columnsPeople.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0));
        _columnsPeople.put("has_to_change_password", new TableInfo.Column("has_to_change_password", "INTEGER", true, 0));
        _columnsPeople.put("has_accepted_terms_and_conditions", new TableInfo.Column("has_accepted_terms_and_conditions", "INTEGER", true, 0));
        _columnsPeople.put("has_accepted_privacy_policy", new TableInfo.Column("has_accepted_privacy_policy", "INTEGER", true, 0));
        _columnsPeople.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsPeople.put("latest_refresh_date", new TableInfo.Column("latest_refresh_date", "INTEGER", false, 0));
        // people references no other table, so its expected foreign-key set is empty. A foreign
        // key found in an existing file would still make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeople = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeople = new HashSet<TableInfo.Index>(2);
        // The false argument marks the index as non-unique, matching the plain CREATE INDEX
        // statements in createAllTables.
        _indicesPeople.add(new TableInfo.Index("index_people_UUID", false, Arrays.asList("UUID")));
        _indicesPeople.add(new TableInfo.Index("index_people_document_id", false, Arrays.asList("document_id")));
        final TableInfo _infoPeople = new TableInfo("people", _columnsPeople, _foreignKeysPeople, _indicesPeople);
        final TableInfo _existingPeople = TableInfo.read(_db, "people");
        // Any difference fails equals: a missing or extra column, a changed type or nullability,
        // or a missing index. The exception stops the database from opening instead of letting
        // DAOs run against a mismatched table, and its message prints both the expected and the
        // found description.
        if (! _infoPeople.equals(_existingPeople)) {
          throw new IllegalStateException("Migration didn't properly handle people(com.lordalia.app.health.checkapp.model.Person).\n"
                  + " Expected:\n" + _infoPeople + "\n"
                  + " Found:\n" + _existingPeople);
        }
        // surveys expects 11 columns. id is key position 1, and category_name is the only required
        // TEXT column.
        final HashMap<String, TableInfo.Column> _columnsSurveys = new HashMap<String, TableInfo.Column>(11);
        _columnsSurveys.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSurveys.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
        _columnsSurveys.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSurveys.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSurveys.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSurveys.put("published", new TableInfo.Column("published", "INTEGER", true, 0));
        _columnsSurveys.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0));
        _columnsSurveys.put("fill_out_limit", new TableInfo.Column("fill_out_limit", "INTEGER", true, 0));
        _columnsSurveys.put("category_id", new TableInfo.Column("category_id", "INTEGER", false, 0));
        _columnsSurveys.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0));
        _columnsSurveys.put("latest_refresh_date", new TableInfo.Column("latest_refresh_date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSurveys = new HashSet<TableInfo.Index>(2);
        _indicesSurveys.add(new TableInfo.Index("index_surveys_category_id", false, Arrays.asList("category_id")));
        _indicesSurveys.add(new TableInfo.Index("index_surveys_category_name", false, Arrays.asList("category_name")));
        final TableInfo _infoSurveys = new TableInfo("surveys", _columnsSurveys, _foreignKeysSurveys, _indicesSurveys);
        final TableInfo _existingSurveys = TableInfo.read(_db, "surveys");
        if (! _infoSurveys.equals(_existingSurveys)) {
          throw new IllegalStateException("Migration didn't properly handle surveys(com.lordalia.app.health.checkapp.model.Survey).\n"
                  + " Expected:\n" + _infoSurveys + "\n"
                  + " Found:\n" + _existingSurveys);
        }
        // Position 1 for person_UUID and 2 for timestamp encode the key order (person_UUID,
        // timestamp). Swapping them would no longer match a file built by createAllTables.
        final HashMap<String, TableInfo.Column> _columnsBpMeasurements = new HashMap<String, TableInfo.Column>(6);
        _columnsBpMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsBpMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsBpMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsBpMeasurements.put("systolic_pressure", new TableInfo.Column("systolic_pressure", "INTEGER", true, 0));
        _columnsBpMeasurements.put("diastolic_pressure", new TableInfo.Column("diastolic_pressure", "INTEGER", true, 0));
        _columnsBpMeasurements.put("heartbeat_rate", new TableInfo.Column("heartbeat_rate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBpMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey arguments are the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns. CASCADE and NO ACTION must match the CREATE
        // statement exactly.
        _foreignKeysBpMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesBpMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesBpMeasurements.add(new TableInfo.Index("index_bp_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesBpMeasurements.add(new TableInfo.Index("index_bp_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoBpMeasurements = new TableInfo("bp_measurements", _columnsBpMeasurements, _foreignKeysBpMeasurements, _indicesBpMeasurements);
        final TableInfo _existingBpMeasurements = TableInfo.read(_db, "bp_measurements");
        if (! _infoBpMeasurements.equals(_existingBpMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle bp_measurements(com.lordalia.app.health.checkapp.model.BloodPressureMeasurement).\n"
                  + " Expected:\n" + _infoBpMeasurements + "\n"
                  + " Found:\n" + _existingBpMeasurements);
        }
        // Heart-rate checks mirror bp_measurements: four columns, the same two-part key, one
        // person foreign key and the two indexes.
        final HashMap<String, TableInfo.Column> _columnsHrMeasurements = new HashMap<String, TableInfo.Column>(4);
        _columnsHrMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsHrMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsHrMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsHrMeasurements.put("heartbeat_rate", new TableInfo.Column("heartbeat_rate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHrMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHrMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesHrMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesHrMeasurements.add(new TableInfo.Index("index_hr_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesHrMeasurements.add(new TableInfo.Index("index_hr_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoHrMeasurements = new TableInfo("hr_measurements", _columnsHrMeasurements, _foreignKeysHrMeasurements, _indicesHrMeasurements);
        final TableInfo _existingHrMeasurements = TableInfo.read(_db, "hr_measurements");
        if (! _infoHrMeasurements.equals(_existingHrMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle hr_measurements(com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement).\n"
                  + " Expected:\n" + _infoHrMeasurements + "\n"
                  + " Found:\n" + _existingHrMeasurements);
        }
        // Glucose checks add measurement_type as a required INTEGER. The key, person foreign key
        // and indexes match the other measurement tables.
        final HashMap<String, TableInfo.Column> _columnsGlMeasurements = new HashMap<String, TableInfo.Column>(5);
        _columnsGlMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsGlMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsGlMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsGlMeasurements.put("glucose_level", new TableInfo.Column("glucose_level", "INTEGER", true, 0));
        _columnsGlMeasurements.put("measurement_type", new TableInfo.Column("measurement_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGlMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGlMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesGlMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesGlMeasurements.add(new TableInfo.Index("index_gl_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesGlMeasurements.add(new TableInfo.Index("index_gl_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoGlMeasurements = new TableInfo("gl_measurements", _columnsGlMeasurements, _foreignKeysGlMeasurements, _indicesGlMeasurements);
        final TableInfo _existingGlMeasurements = TableInfo.read(_db, "gl_measurements");
        if (! _infoGlMeasurements.equals(_existingGlMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle gl_measurements(com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement).\n"
                  + " Expected:\n" + _infoGlMeasurements + "\n"
                  + " Found:\n" + _existingGlMeasurements);
        }
        // person_UUID is listed first here, but its key position is still 1 and timestamp's is 2,
        // as in the other measurement tables.
        final HashMap<String, TableInfo.Column> _columnsEcgMeasurements = new HashMap<String, TableInfo.Column>(6);
        _columnsEcgMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsEcgMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsEcgMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsEcgMeasurements.put("heartbeat_rate", new TableInfo.Column("heartbeat_rate", "INTEGER", true, 0));
        _columnsEcgMeasurements.put("measurement_type", new TableInfo.Column("measurement_type", "INTEGER", true, 0));
        _columnsEcgMeasurements.put("raw_map_data", new TableInfo.Column("raw_map_data", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEcgMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysEcgMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesEcgMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesEcgMeasurements.add(new TableInfo.Index("index_ecg_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesEcgMeasurements.add(new TableInfo.Index("index_ecg_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoEcgMeasurements = new TableInfo("ecg_measurements", _columnsEcgMeasurements, _foreignKeysEcgMeasurements, _indicesEcgMeasurements);
        final TableInfo _existingEcgMeasurements = TableInfo.read(_db, "ecg_measurements");
        if (! _infoEcgMeasurements.equals(_existingEcgMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle ecg_measurements(com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement).\n"
                  + " Expected:\n" + _infoEcgMeasurements + "\n"
                  + " Found:\n" + _existingEcgMeasurements);
        }
        // 22 entries, all with notNull true. The INTEGER or REAL type of each column must match
        // the CREATE statement column for column, or equality fails.
        final HashMap<String, TableInfo.Column> _columnsWMeasurements = new HashMap<String, TableInfo.Column>(22);
        _columnsWMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsWMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsWMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsWMeasurements.put("weight", new TableInfo.Column("weight", "REAL", true, 0));
        _columnsWMeasurements.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsWMeasurements.put("body_mass_index", new TableInfo.Column("body_mass_index", "REAL", true, 0));
        _columnsWMeasurements.put("body_fat_mass", new TableInfo.Column("body_fat_mass", "REAL", true, 0));
        _columnsWMeasurements.put("body_fat_rate", new TableInfo.Column("body_fat_rate", "REAL", true, 0));
        _columnsWMeasurements.put("visceral_fat_rate", new TableInfo.Column("visceral_fat_rate", "REAL", true, 0));
        _columnsWMeasurements.put("subcutaneous_fat_rate", new TableInfo.Column("subcutaneous_fat_rate", "REAL", true, 0));
        _columnsWMeasurements.put("bone_mass", new TableInfo.Column("bone_mass", "REAL", true, 0));
        _columnsWMeasurements.put("muscle_mass", new TableInfo.Column("muscle_mass", "REAL", true, 0));
        _columnsWMeasurements.put("muscle_rate", new TableInfo.Column("muscle_rate", "REAL", true, 0));
        _columnsWMeasurements.put("body_water_mass", new TableInfo.Column("body_water_mass", "REAL", true, 0));
        _columnsWMeasurements.put("body_water_rate", new TableInfo.Column("body_water_rate", "REAL", true, 0));
        _columnsWMeasurements.put("protein_mass", new TableInfo.Column("protein_mass", "REAL", true, 0));
        _columnsWMeasurements.put("protein_rate", new TableInfo.Column("protein_rate", "REAL", true, 0));
        _columnsWMeasurements.put("basal_metabolic_rate", new TableInfo.Column("basal_metabolic_rate", "INTEGER", true, 0));
        _columnsWMeasurements.put("body_age", new TableInfo.Column("body_age", "INTEGER", true, 0));
        _columnsWMeasurements.put("standard_body_weight", new TableInfo.Column("standard_body_weight", "REAL", true, 0));
        _columnsWMeasurements.put("obesity_level", new TableInfo.Column("obesity_level", "INTEGER", true, 0));
        _columnsWMeasurements.put("body_type", new TableInfo.Column("body_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysWMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesWMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesWMeasurements.add(new TableInfo.Index("index_w_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesWMeasurements.add(new TableInfo.Index("index_w_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoWMeasurements = new TableInfo("w_measurements", _columnsWMeasurements, _foreignKeysWMeasurements, _indicesWMeasurements);
        final TableInfo _existingWMeasurements = TableInfo.read(_db, "w_measurements");
        if (! _infoWMeasurements.equals(_existingWMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle w_measurements(com.lordalia.app.health.checkapp.model.WeightMeasurement).\n"
                  + " Expected:\n" + _infoWMeasurements + "\n"
                  + " Found:\n" + _existingWMeasurements);
        }
        // Blood-oxygen checks: five required columns, the person foreign key and the two person
        // indexes.
        final HashMap<String, TableInfo.Column> _columnsBopMeasurements = new HashMap<String, TableInfo.Column>(5);
        _columnsBopMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsBopMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsBopMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsBopMeasurements.put("blood_oxygen_percentage", new TableInfo.Column("blood_oxygen_percentage", "INTEGER", true, 0));
        _columnsBopMeasurements.put("heartbeat_rate", new TableInfo.Column("heartbeat_rate", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBopMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBopMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesBopMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesBopMeasurements.add(new TableInfo.Index("index_bop_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesBopMeasurements.add(new TableInfo.Index("index_bop_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoBopMeasurements = new TableInfo("bop_measurements", _columnsBopMeasurements, _foreignKeysBopMeasurements, _indicesBopMeasurements);
        final TableInfo _existingBopMeasurements = TableInfo.read(_db, "bop_measurements");
        if (! _infoBopMeasurements.equals(_existingBopMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle bop_measurements(com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement).\n"
                  + " Expected:\n" + _infoBopMeasurements + "\n"
                  + " Found:\n" + _existingBopMeasurements);
        }
        // steps_by_hour is the one column here with notNull false, matching its nullable
        // declaration.
        final HashMap<String, TableInfo.Column> _columnsScMeasurements = new HashMap<String, TableInfo.Column>(8);
        _columnsScMeasurements.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsScMeasurements.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsScMeasurements.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 2));
        _columnsScMeasurements.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0));
        _columnsScMeasurements.put("calories", new TableInfo.Column("calories", "REAL", true, 0));
        _columnsScMeasurements.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsScMeasurements.put("steps_by_hour", new TableInfo.Column("steps_by_hour", "TEXT", false, 0));
        _columnsScMeasurements.put("is_synchronized", new TableInfo.Column("is_synchronized", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScMeasurements = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysScMeasurements.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        final HashSet<TableInfo.Index> _indicesScMeasurements = new HashSet<TableInfo.Index>(2);
        _indicesScMeasurements.add(new TableInfo.Index("index_sc_measurements_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesScMeasurements.add(new TableInfo.Index("index_sc_measurements_person_document_id", false, Arrays.asList("person_document_id")));
        final TableInfo _infoScMeasurements = new TableInfo("sc_measurements", _columnsScMeasurements, _foreignKeysScMeasurements, _indicesScMeasurements);
        final TableInfo _existingScMeasurements = TableInfo.read(_db, "sc_measurements");
        if (! _infoScMeasurements.equals(_existingScMeasurements)) {
          throw new IllegalStateException("Migration didn't properly handle sc_measurements(com.lordalia.app.health.checkapp.model.StepCountMeasurement).\n"
                  + " Expected:\n" + _infoScMeasurements + "\n"
                  + " Found:\n" + _existingScMeasurements);
        }
        // The `index` column appears here as the plain map key "index"; quoting is needed only in
        // SQL text. survey_id is required but not part of the key.
        final HashMap<String, TableInfo.Column> _columnsSurveyQuestions = new HashMap<String, TableInfo.Column>(13);
        _columnsSurveyQuestions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSurveyQuestions.put("question_name", new TableInfo.Column("question_name", "TEXT", false, 0));
        _columnsSurveyQuestions.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSurveyQuestions.put("survey_id", new TableInfo.Column("survey_id", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("concept_id", new TableInfo.Column("concept_id", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("concept_class_id", new TableInfo.Column("concept_class_id", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("concept_data_id", new TableInfo.Column("concept_data_id", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("is_mandatory", new TableInfo.Column("is_mandatory", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("is_active", new TableInfo.Column("is_active", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("min_numeric_value", new TableInfo.Column("min_numeric_value", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("max_numeric_value", new TableInfo.Column("max_numeric_value", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("index", new TableInfo.Column("index", "INTEGER", true, 0));
        _columnsSurveyQuestions.put("latest_refresh_date", new TableInfo.Column("latest_refresh_date", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveyQuestions = new HashSet<TableInfo.ForeignKey>(1);
        // The single expected foreign key points at surveys.id with CASCADE on delete.
        _foreignKeysSurveyQuestions.add(new TableInfo.ForeignKey("surveys", "CASCADE", "NO ACTION", Arrays.asList("survey_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSurveyQuestions = new HashSet<TableInfo.Index>(2);
        _indicesSurveyQuestions.add(new TableInfo.Index("index_survey_questions_id", false, Arrays.asList("id")));
        _indicesSurveyQuestions.add(new TableInfo.Index("index_survey_questions_survey_id", false, Arrays.asList("survey_id")));
        final TableInfo _infoSurveyQuestions = new TableInfo("survey_questions", _columnsSurveyQuestions, _foreignKeysSurveyQuestions, _indicesSurveyQuestions);
        final TableInfo _existingSurveyQuestions = TableInfo.read(_db, "survey_questions");
        if (! _infoSurveyQuestions.equals(_existingSurveyQuestions)) {
          throw new IllegalStateException("Migration didn't properly handle survey_questions(com.lordalia.app.health.checkapp.model.SurveyQuestion).\n"
                  + " Expected:\n" + _infoSurveyQuestions + "\n"
                  + " Found:\n" + _existingSurveyQuestions);
        }
        // Nine columns are expected, with id at key position 1. answer_concept_id, question_name,
        // name, locale and latest_refresh_date are the nullable ones.
        final HashMap<String, TableInfo.Column> _columnsSurveyQuestionCodedChoices = new HashMap<String, TableInfo.Column>(9);
        _columnsSurveyQuestionCodedChoices.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSurveyQuestionCodedChoices.put("question_name", new TableInfo.Column("question_name", "TEXT", false, 0));
        _columnsSurveyQuestionCodedChoices.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSurveyQuestionCodedChoices.put("locale", new TableInfo.Column("locale", "TEXT", false, 0));
        _columnsSurveyQuestionCodedChoices.put("survey_id", new TableInfo.Column("survey_id", "INTEGER", true, 0));
        _columnsSurveyQuestionCodedChoices.put("concept_id", new TableInfo.Column("concept_id", "INTEGER", true, 0));
        _columnsSurveyQuestionCodedChoices.put("answer_concept_id", new TableInfo.Column("answer_concept_id", "INTEGER", false, 0));
        _columnsSurveyQuestionCodedChoices.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 0));
        _columnsSurveyQuestionCodedChoices.put("latest_refresh_date", new TableInfo.Column("latest_refresh_date", "INTEGER", false, 0));
        // Only the question_id foreign key is expected. survey_id is checked only as a column and
        // an index.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveyQuestionCodedChoices = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSurveyQuestionCodedChoices.add(new TableInfo.ForeignKey("survey_questions", "CASCADE", "NO ACTION", Arrays.asList("question_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSurveyQuestionCodedChoices = new HashSet<TableInfo.Index>(3);
        _indicesSurveyQuestionCodedChoices.add(new TableInfo.Index("index_survey_question_coded_choices_question_id", false, Arrays.asList("question_id")));
        _indicesSurveyQuestionCodedChoices.add(new TableInfo.Index("index_survey_question_coded_choices_answer_concept_id", false, Arrays.asList("answer_concept_id")));
        _indicesSurveyQuestionCodedChoices.add(new TableInfo.Index("index_survey_question_coded_choices_survey_id", false, Arrays.asList("survey_id")));
        final TableInfo _infoSurveyQuestionCodedChoices = new TableInfo("survey_question_coded_choices", _columnsSurveyQuestionCodedChoices, _foreignKeysSurveyQuestionCodedChoices, _indicesSurveyQuestionCodedChoices);
        final TableInfo _existingSurveyQuestionCodedChoices = TableInfo.read(_db, "survey_question_coded_choices");
        if (! _infoSurveyQuestionCodedChoices.equals(_existingSurveyQuestionCodedChoices)) {
          throw new IllegalStateException("Migration didn't properly handle survey_question_coded_choices(com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice).\n"
                  + " Expected:\n" + _infoSurveyQuestionCodedChoices + "\n"
                  + " Found:\n" + _existingSurveyQuestionCodedChoices);
        }
        // timestamp is the only nullable INTEGER expected here. person_UUID is required but sits
        // at key position 0.
        final HashMap<String, TableInfo.Column> _columnsSurveyEncounters = new HashMap<String, TableInfo.Column>(10);
        _columnsSurveyEncounters.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSurveyEncounters.put("survey_id", new TableInfo.Column("survey_id", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0));
        _columnsSurveyEncounters.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("is_synchronized", new TableInfo.Column("is_synchronized", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsSurveyEncounters.put("is_typed", new TableInfo.Column("is_typed", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("is_from_device", new TableInfo.Column("is_from_device", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("is_from_ocr", new TableInfo.Column("is_from_ocr", "INTEGER", true, 0));
        _columnsSurveyEncounters.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 0));
        // The two parents, people and surveys, are both expected with CASCADE on delete. HashSet
        // equality ignores the order in which they are added.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveyEncounters = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSurveyEncounters.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        _foreignKeysSurveyEncounters.add(new TableInfo.ForeignKey("surveys", "CASCADE", "NO ACTION", Arrays.asList("survey_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSurveyEncounters = new HashSet<TableInfo.Index>(2);
        _indicesSurveyEncounters.add(new TableInfo.Index("index_survey_encounters_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesSurveyEncounters.add(new TableInfo.Index("index_survey_encounters_survey_id", false, Arrays.asList("survey_id")));
        final TableInfo _infoSurveyEncounters = new TableInfo("survey_encounters", _columnsSurveyEncounters, _foreignKeysSurveyEncounters, _indicesSurveyEncounters);
        final TableInfo _existingSurveyEncounters = TableInfo.read(_db, "survey_encounters");
        if (! _infoSurveyEncounters.equals(_existingSurveyEncounters)) {
          throw new IllegalStateException("Migration didn't properly handle survey_encounters(com.lordalia.app.health.checkapp.model.SurveyEncounter).\n"
                  + " Expected:\n" + _infoSurveyEncounters + "\n"
                  + " Found:\n" + _existingSurveyEncounters);
        }
        // Answers expect id as key position 1 and required encounter_id, question_id and
        // question_index columns. answer_value may be null.
        final HashMap<String, TableInfo.Column> _columnsSurveyQuestionAnswers = new HashMap<String, TableInfo.Column>(5);
        _columnsSurveyQuestionAnswers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSurveyQuestionAnswers.put("encounter_id", new TableInfo.Column("encounter_id", "INTEGER", true, 0));
        _columnsSurveyQuestionAnswers.put("question_id", new TableInfo.Column("question_id", "INTEGER", true, 0));
        _columnsSurveyQuestionAnswers.put("answer_value", new TableInfo.Column("answer_value", "TEXT", false, 0));
        _columnsSurveyQuestionAnswers.put("question_index", new TableInfo.Column("question_index", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSurveyQuestionAnswers = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSurveyQuestionAnswers.add(new TableInfo.ForeignKey("survey_encounters", "CASCADE", "NO ACTION", Arrays.asList("encounter_id"), Arrays.asList("id")));
        _foreignKeysSurveyQuestionAnswers.add(new TableInfo.ForeignKey("survey_questions", "CASCADE", "NO ACTION", Arrays.asList("question_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSurveyQuestionAnswers = new HashSet<TableInfo.Index>(3);
        _indicesSurveyQuestionAnswers.add(new TableInfo.Index("index_survey_question_answers_id", false, Arrays.asList("id")));
        _indicesSurveyQuestionAnswers.add(new TableInfo.Index("index_survey_question_answers_encounter_id", false, Arrays.asList("encounter_id")));
        _indicesSurveyQuestionAnswers.add(new TableInfo.Index("index_survey_question_answers_question_id", false, Arrays.asList("question_id")));
        final TableInfo _infoSurveyQuestionAnswers = new TableInfo("survey_question_answers", _columnsSurveyQuestionAnswers, _foreignKeysSurveyQuestionAnswers, _indicesSurveyQuestionAnswers);
        final TableInfo _existingSurveyQuestionAnswers = TableInfo.read(_db, "survey_question_answers");
        if (! _infoSurveyQuestionAnswers.equals(_existingSurveyQuestionAnswers)) {
          throw new IllegalStateException("Migration didn't properly handle survey_question_answers(com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer).\n"
                  + " Expected:\n" + _infoSurveyQuestionAnswers + "\n"
                  + " Found:\n" + _existingSurveyQuestionAnswers);
        }
        // person_UUID at position 1 and survey_id at position 2 match the link table's composite
        // key. person_document_id is required but outside the key.
        final HashMap<String, TableInfo.Column> _columnsPeopleSurvey = new HashMap<String, TableInfo.Column>(3);
        _columnsPeopleSurvey.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 1));
        _columnsPeopleSurvey.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsPeopleSurvey.put("survey_id", new TableInfo.Column("survey_id", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeopleSurvey = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPeopleSurvey.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        _foreignKeysPeopleSurvey.add(new TableInfo.ForeignKey("surveys", "CASCADE", "NO ACTION", Arrays.asList("survey_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPeopleSurvey = new HashSet<TableInfo.Index>(3);
        _indicesPeopleSurvey.add(new TableInfo.Index("index_people_survey_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesPeopleSurvey.add(new TableInfo.Index("index_people_survey_person_document_id", false, Arrays.asList("person_document_id")));
        _indicesPeopleSurvey.add(new TableInfo.Index("index_people_survey_survey_id", false, Arrays.asList("survey_id")));
        final TableInfo _infoPeopleSurvey = new TableInfo("people_survey", _columnsPeopleSurvey, _foreignKeysPeopleSurvey, _indicesPeopleSurvey);
        final TableInfo _existingPeopleSurvey = TableInfo.read(_db, "people_survey");
        if (! _infoPeopleSurvey.equals(_existingPeopleSurvey)) {
          throw new IllegalStateException("Migration didn't properly handle people_survey(com.lordalia.app.health.checkapp.model.PersonSurvey).\n"
                  + " Expected:\n" + _infoPeopleSurvey + "\n"
                  + " Found:\n" + _existingPeopleSurvey);
        }
        // Three key positions (timestamp 1, person_UUID 2, survey_id 3) must match the PRIMARY KEY
        // order in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsPeopleSurveysFillOutCounts = new HashMap<String, TableInfo.Column>(5);
        _columnsPeopleSurveysFillOutCounts.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1));
        _columnsPeopleSurveysFillOutCounts.put("person_UUID", new TableInfo.Column("person_UUID", "TEXT", true, 2));
        _columnsPeopleSurveysFillOutCounts.put("person_document_id", new TableInfo.Column("person_document_id", "TEXT", true, 0));
        _columnsPeopleSurveysFillOutCounts.put("survey_id", new TableInfo.Column("survey_id", "INTEGER", true, 3));
        _columnsPeopleSurveysFillOutCounts.put("fill_out_count", new TableInfo.Column("fill_out_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeopleSurveysFillOutCounts = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysPeopleSurveysFillOutCounts.add(new TableInfo.ForeignKey("people", "CASCADE", "NO ACTION", Arrays.asList("person_UUID"), Arrays.asList("UUID")));
        _foreignKeysPeopleSurveysFillOutCounts.add(new TableInfo.ForeignKey("surveys", "CASCADE", "NO ACTION", Arrays.asList("survey_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPeopleSurveysFillOutCounts = new HashSet<TableInfo.Index>(3);
        _indicesPeopleSurveysFillOutCounts.add(new TableInfo.Index("index_people_surveys_fill_out_counts_person_UUID", false, Arrays.asList("person_UUID")));
        _indicesPeopleSurveysFillOutCounts.add(new TableInfo.Index("index_people_surveys_fill_out_counts_person_document_id", false, Arrays.asList("person_document_id")));
        _indicesPeopleSurveysFillOutCounts.add(new TableInfo.Index("index_people_surveys_fill_out_counts_survey_id", false, Arrays.asList("survey_id")));
        final TableInfo _infoPeopleSurveysFillOutCounts = new TableInfo("people_surveys_fill_out_counts", _columnsPeopleSurveysFillOutCounts, _foreignKeysPeopleSurveysFillOutCounts, _indicesPeopleSurveysFillOutCounts);
        final TableInfo _existingPeopleSurveysFillOutCounts = TableInfo.read(_db, "people_surveys_fill_out_counts");
        if (! _infoPeopleSurveysFillOutCounts.equals(_existingPeopleSurveysFillOutCounts)) {
          throw new IllegalStateException("Migration didn't properly handle people_surveys_fill_out_counts(com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount).\n"
                  + " Expected:\n" + _infoPeopleSurveysFillOutCounts + "\n"
                  + " Found:\n" + _existingPeopleSurveysFillOutCounts);
        }
      }
    }, "c74666453c2588f50e2b00f3097bbae4", "a1ddbb8ce5072fbf1b5157d7059dcf2d");

    // Combines the context and database name from the builder configuration with the callback
    // above. The factory in the configuration then picks the concrete SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper is returned unopened. The first getWritableDatabase or getReadableDatabase call
    // opens the file and drives the callback's create or migrate steps and then onOpen.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes Room tracks, so observed queries on them can be rerun. No shadow
   * tables or views exist, hence the empty map and empty view map. A new table must be added to
   * this list too, or queries on it get no change notifications.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>();
    Map<String, Set<String>> _viewTables = Collections.emptyMap();
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "people","surveys","bp_measurements","hr_measurements","gl_measurements","ecg_measurements","w_measurements","bop_measurements","sc_measurements","survey_questions","survey_question_coded_choices","survey_encounters","survey_question_answers","people_survey","people_surveys_fill_out_counts");
  }

  /**
   * Deletes every row of every app table but keeps the schema. assertNotMainThread rejects calls
   * from the main thread. The deletes run in one transaction on the writable connection, so either
   * all of them commit or, if one throws, none do.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // people goes first. With foreign keys on, deleting it cascades to every row that references
      // a person. Deleting surveys then cascades to questions, choices, encounters, answers and
      // link rows, so the later DELETEs mostly find empty tables.
      _db.execSQL("DELETE FROM `people`");
      _db.execSQL("DELETE FROM `surveys`");
      _db.execSQL("DELETE FROM `bp_measurements`");
      _db.execSQL("DELETE FROM `hr_measurements`");
      _db.execSQL("DELETE FROM `gl_measurements`");
      _db.execSQL("DELETE FROM `ecg_measurements`");
      _db.execSQL("DELETE FROM `w_measurements`");
      _db.execSQL("DELETE FROM `bop_measurements`");
      _db.execSQL("DELETE FROM `sc_measurements`");
      _db.execSQL("DELETE FROM `survey_questions`");
      _db.execSQL("DELETE FROM `survey_question_coded_choices`");
      _db.execSQL("DELETE FROM `survey_encounters`");
      _db.execSQL("DELETE FROM `survey_question_answers`");
      _db.execSQL("DELETE FROM `people_survey`");
      _db.execSQL("DELETE FROM `people_surveys_fill_out_counts`");
      // Without this mark, endTransaction in the finally block would roll back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not a DELETE threw, ending the transaction begun above.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log pages back into the main file. The returned
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while this connection is still in
      // one, for example when clearAllTables was called inside an outer transaction. Otherwise it
      // rebuilds the file to reclaim the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking. The unlocked read returns the cached DAO on the fast path. Only when
   * it sees null does a thread lock this database, check again and build PersonDaoImpl. The second
   * check stops two threads that both saw null from each creating an instance, so every caller
   * shares one DAO.
   */
  @Override
  public PersonDao getPersonDao() {
    if (personDao != null) {
      return personDao;
    } else {
      synchronized(this) {
        if(personDao == null) {
          // The DAO is given this database instance and is built at most once per database object.
          personDao = new PersonDaoImpl(this);
        }
        return personDao;
      }
    }
  }

  /**
   * Same lazy pattern as getPersonDao. Every getter locks the same object, so a first call to one
   * getter briefly blocks first calls to the others.
   */
  @Override
  public SurveyQuestionAnswerDao getSurveyQuestionAnswerDao() {
    if (surveyQuestionAnswerDao != null) {
      return surveyQuestionAnswerDao;
    } else {
      synchronized(this) {
        if(surveyQuestionAnswerDao == null) {
          surveyQuestionAnswerDao = new SurveyQuestionAnswerDaoImpl(this);
        }
        return surveyQuestionAnswerDao;
      }
    }
  }

  /**
   * Returns the single SurveyQuestionCodedChoiceDaoImpl for this database, creating it on first
   * use under the shared lock.
   */
  @Override
  public SurveyQuestionCodedChoiceDao getSurveyQuestionCodedChoiceDao() {
    if (surveyQuestionCodedChoiceDao != null) {
      return surveyQuestionCodedChoiceDao;
    } else {
      synchronized(this) {
        if(surveyQuestionCodedChoiceDao == null) {
          surveyQuestionCodedChoiceDao = new SurveyQuestionCodedChoiceDaoImpl(this);
        }
        return surveyQuestionCodedChoiceDao;
      }
    }
  }

  /**
   * Returns the single SurveyQuestionDaoImpl for this database. After the first call, later calls
   * return without taking the lock.
   */
  @Override
  public SurveyQuestionDao getSurveyQuestionDao() {
    if (surveyQuestionDao != null) {
      return surveyQuestionDao;
    } else {
      synchronized(this) {
        if(surveyQuestionDao == null) {
          surveyQuestionDao = new SurveyQuestionDaoImpl(this);
        }
        return surveyQuestionDao;
      }
    }
  }

  /**
   * Returns the single WeightMeasurementDaoImpl for this database, built lazily with the same null
   * check, lock and re-check.
   */
  @Override
  public WeightMeasurementDao getWeightMeasurementDao() {
    if (weightMeasurementDao != null) {
      return weightMeasurementDao;
    } else {
      synchronized(this) {
        if(weightMeasurementDao == null) {
          weightMeasurementDao = new WeightMeasurementDaoImpl(this);
        }
        return weightMeasurementDao;
      }
    }
  }

  /**
   * Builds a BloodOxygenDaoImpl for the BloodOxygenPercentageDao field. The instance receives this
   * database and is reused by every later call.
   */
  @Override
  public BloodOxygenPercentageDao getBloodOxygenPercentageDao() {
    if (bloodOxygenPercentageDao != null) {
      return bloodOxygenPercentageDao;
    } else {
      synchronized(this) {
        if(bloodOxygenPercentageDao == null) {
          bloodOxygenPercentageDao = new BloodOxygenDaoImpl(this);
        }
        return bloodOxygenPercentageDao;
      }
    }
  }

  /**
   * Returns the single BloodPressureMeasurementDaoImpl, created on first use inside
   * synchronized(this).
   */
  @Override
  public BloodPressureMeasurementDao getBloodPressureMeasurementDao() {
    if (bloodPressureMeasurementDao != null) {
      return bloodPressureMeasurementDao;
    } else {
      synchronized(this) {
        if(bloodPressureMeasurementDao == null) {
          bloodPressureMeasurementDao = new BloodPressureMeasurementDaoImpl(this);
        }
        return bloodPressureMeasurementDao;
      }
    }
  }

  /**
   * Returns the single ElectrocardiographMeasurementDaoImpl, created on first use inside
   * synchronized(this).
   */
  @Override
  public ElectrocardiographMeasurementDao getElectrocardiographMeasurementDao() {
    if (electrocardiographMeasurementDao != null) {
      return electrocardiographMeasurementDao;
    } else {
      synchronized(this) {
        if(electrocardiographMeasurementDao == null) {
          electrocardiographMeasurementDao = new ElectrocardiographMeasurementDaoImpl(this);
        }
        return electrocardiographMeasurementDao;
      }
    }
  }

  /**
   * Builds a GlucoseMeasurementDao and stores it in the GlucoseLevelDao field. Callers receive it
   * through that interface.
   */
  @Override
  public GlucoseLevelDao getGlucoseLevelDao() {
    if (glucoseLevelDao != null) {
      return glucoseLevelDao;
    } else {
      synchronized(this) {
        if(glucoseLevelDao == null) {
          glucoseLevelDao = new GlucoseMeasurementDao(this);
        }
        return glucoseLevelDao;
      }
    }
  }

  /**
   * Returns the single HeartbeatRateDaoImpl. The re-check inside the lock keeps it to one instance
   * even if many threads call at once.
   */
  @Override
  public HeartbeatRateDao getHeartbeatRateDao() {
    if (heartbeatRateDao != null) {
      return heartbeatRateDao;
    } else {
      synchronized(this) {
        if(heartbeatRateDao == null) {
          heartbeatRateDao = new HeartbeatRateDaoImpl(this);
        }
        return heartbeatRateDao;
      }
    }
  }

  /**
   * Returns the single PersonSurveyDaoImpl for the people_survey link table, created on first use.
   */
  @Override
  public PersonSurveyDao getPersonSurveyDao() {
    if (personSurveyDao != null) {
      return personSurveyDao;
    } else {
      synchronized(this) {
        if(personSurveyDao == null) {
          personSurveyDao = new PersonSurveyDaoImpl(this);
        }
        return personSurveyDao;
      }
    }
  }

  /**
   * Returns the single PersonSurveyFillOutCountDaoImpl, created on first use under the shared
   * lock.
   */
  @Override
  public PersonSurveyFillOutCountDao getPersonSurveyFillOutCountDao() {
    if (personSurveyFillOutCountDao != null) {
      return personSurveyFillOutCountDao;
    } else {
      synchronized(this) {
        if(personSurveyFillOutCountDao == null) {
          personSurveyFillOutCountDao = new PersonSurveyFillOutCountDaoImpl(this);
        }
        return personSurveyFillOutCountDao;
      }
    }
  }

  /**
   * Builds a StepCountDaoImpl for the StepCountMeasurementDao field and hands the same instance to
   * every caller afterwards.
   */
  @Override
  public StepCountMeasurementDao getStepCountMeasurementDao() {
    if (stepCountMeasurementDao != null) {
      return stepCountMeasurementDao;
    } else {
      synchronized(this) {
        if(stepCountMeasurementDao == null) {
          stepCountMeasurementDao = new StepCountDaoImpl(this);
        }
        return stepCountMeasurementDao;
      }
    }
  }

  /**
   * Builds a SurveyDao2 and stores it in the SurveyDao field. Callers receive it through that
   * interface.
   */
  @Override
  public SurveyDao getSurveyDao() {
    if (surveyDao != null) {
      return surveyDao;
    } else {
      synchronized(this) {
        if(surveyDao == null) {
          surveyDao = new SurveyDao2(this);
        }
        return surveyDao;
      }
    }
  }

  /**
   * Returns the single SurveyEncounterDaoImpl, created on first use inside synchronized(this) like
   * the other getters.
   */
  @Override
  public SurveyEncounterDao getSurveyEncounterDao() {
    if (surveyEncounterDao != null) {
      return surveyEncounterDao;
    } else {
      synchronized(this) {
        if(surveyEncounterDao == null) {
          surveyEncounterDao = new SurveyEncounterDaoImpl(this);
        }
        return surveyEncounterDao;
      }
    }
  }
}
