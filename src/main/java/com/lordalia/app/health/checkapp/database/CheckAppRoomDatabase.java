/*
 * Keeps one Room database for the app, holding people, surveys, survey answers and several kinds
 * of health measurements, and brings an older on-device file up to schema version 13 when it is
 * opened. Callers use getInstance, which builds the database once through buildDatabase and then
 * returns the same object, and they reach each table through the abstract DAO getters that Room
 * implements. buildDatabase registers all migration objects at once, so Room can link single-step
 * and multi-step migrations into a chain from the version stored on the device to the declared
 * version. Without a usable chain, Room stops with an error, because no destructive fallback is
 * set.
 */
package com.lordalia.app.health.checkapp.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurvey;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import dao.BloodOxygenPercentageDao;
import dao.BloodPressureMeasurementDao;
import dao.ElectrocardiographMeasurementDao;
import dao.GlucoseLevelDao;
import dao.HeartbeatRateDao;
import dao.PersonDao;
import dao.PersonSurveyDao;
import dao.PersonSurveyFillOutCountDao;
import dao.StepCountMeasurementDao;
import dao.SurveyDao;
import dao.SurveyEncounterDao;
import dao.SurveyQuestionAnswerDao;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;
import dao.WeightMeasurementDao;

/**
 * The version must equal the end version of the newest migration, here 13 from MIGRATION_12_13. If
 * the entities are changed without raising this number and adding a migration, Room's check at
 * open time finds the schema differs and throws.
 */
@Database(
	        entities = {
	            Person.class,
	            PersonSurvey.class,
	            PersonSurveyFillOutCount.class,
	            SurveyEncounter.class,
	            Survey.class,
	            SurveyQuestion.class,
	            SurveyQuestionAnswer.class,
	            SurveyQuestionCodedChoice.class,
	            GlucoseLevelMeasurement.class,
	            BloodPressureMeasurement.class,
	            BloodOxygenPercentageMeasurement.class,
	            WeightMeasurement.class,
	            HeartbeatRateMeasurement.class,
	            ElectrocardiographMeasurement.class,
	            StepCountMeasurement.class
	        },
	        version = 13,
	        exportSchema = false
	    )
	    public abstract class CheckAppRoomDatabase extends RoomDatabase {

	        // Abstract methods to get the DAOs
	        public abstract SurveyEncounterDao getSurveyEncounterDao();
	        // Room generates the bodies of these getters; each returns a DAO bound to this
	        // database, so the calls work only on an instance from getInstance or buildDatabase.
	        public abstract PersonDao getPersonDao();
	        public abstract SurveyDao getSurveyDao();
	        public abstract PersonSurveyFillOutCountDao getPersonSurveyFillOutCountDao();
	        public abstract SurveyQuestionDao getSurveyQuestionDao();
	        public abstract SurveyQuestionAnswerDao getSurveyQuestionAnswerDao();
	        public abstract GlucoseLevelDao getGlucoseLevelDao();
	        public abstract BloodPressureMeasurementDao getBloodPressureMeasurementDao();
	        public abstract BloodOxygenPercentageDao getBloodOxygenPercentageDao();
	        public abstract ElectrocardiographMeasurementDao getElectrocardiographMeasurementDao();
	        public abstract HeartbeatRateDao getHeartbeatRateDao();
	        public abstract PersonSurveyDao getPersonSurveyDao();
	        public abstract StepCountMeasurementDao getStepCountMeasurementDao();
	        public abstract SurveyQuestionCodedChoiceDao getSurveyQuestionCodedChoiceDao();
	        public abstract WeightMeasurementDao getWeightMeasurementDao();

	        // volatile makes sure that a thread which reads a non-null value also sees a fully
	        // built database, which the unlocked first check in getInstance relies on.
	        public static volatile CheckAppRoomDatabase instance;
	        // Double-checked locking: after the first build, calls return at once without taking
	        // the lock. Only the first call's context is used; later calls ignore their context
	        // argument.
	        public static CheckAppRoomDatabase getInstance(final Context context) {
	            if(instance == null) {
	                // Insure that only 1 instance can be created

	                synchronized (CheckAppRoomDatabase.class) {
	                    // Checked again inside the lock because two threads can both pass the
	                    // outer check; without this the second thread would build another database
	                    // over the same file.
	                    if(instance == null) {
	                        instance = buildDatabase(context);
	                    }
	                }
	            }
	            return instance;
	        }


	        public static CheckAppRoomDatabase buildDatabase(final Context context) {
	            // The application context is passed so the database does not hold on to a
	            // short-lived Activity context. The file name check_app_database chooses which
	            // on-device file is opened, so changing it starts an empty database and leaves the
	            // old data behind.
	            RoomDatabase.Builder<CheckAppRoomDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), CheckAppRoomDatabase.class,  "check_app_database");
	            // The order of these calls does not matter to Room, which keys each migration by
	            // its start and end version. Every step from 1 to 13 has a single-step migration,
	            // and the jumps 3→5, 4→6, 6→8, 9→11 and 10→12 give shorter chains; each jump must
	            // leave the same schema as the single steps it replaces.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_1_2);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_2_3);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_3_4);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_4_5);
	            // Runs the work of MIGRATION_3_4 and MIGRATION_4_5 together, so a device at
	            // version 3 can reach 5 in one step with the weight table created at its full
	            // width.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_3_5);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_5_6);
	            // Covers 4→5 and 5→6 in one step, which is needed whenever Room chooses to start
	            // from version 4 using this jump.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_4_6);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_6_7);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_7_8);
	            // Covers 6→7 and 7→8 together, building the step count table with steps_by_hour
	            // from the start.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_6_8);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_8_9);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_9_10);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_10_11);
	            // Covers 9→10 and 10→11 together; for example a device at version 9 can reach 13
	            // through 9→11, 11→12 and 12→13.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_9_11);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_11_12);
	            // Covers 10→11 and 11→12 together, so a device at version 10 can reach 13 in two
	            // steps, 10→12 then 12→13.
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_10_12);
	            builder.addMigrations(CheckAppRoomDatabase.MIGRATION_12_13);

	            // build() only configures the database; Room opens the file, and runs any
	            // migrations, the first time the database is actually used.
	            return builder.build();
	        }



	        // Adds the glucose table. Its key is the pair (person_UUID, timestamp), so a person
	        // can have only one glucose row per timestamp, and with ON DELETE CASCADE, when SQLite
	        // enforces foreign keys, deleting a row from people removes that person's glucose
	        // rows. The table and index names must match what Room expects from the entity, or the
	        // check after migration fails.
	        public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {
	                database.execSQL("CREATE TABLE IF NOT EXISTS `gl_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `glucose_level` INTEGER NOT NULL, `measurement_type` INTEGER NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                // Index names follow Room's index_<table>_<column> pattern, which Room
	                // compares against the entity definitions at open time.
	                database.execSQL("CREATE INDEX `index_gl_measurements_person_UUID` ON `gl_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_gl_measurements_person_document_id` ON `gl_measurements` (`person_document_id`)");
	            }
	        };

	        // Adds the ECG table, keyed and cascaded like the glucose table, with an extra
	        // raw_map_data text column that must never be null.
	        public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {

	                database.execSQL("CREATE TABLE IF NOT EXISTS `ecg_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, `measurement_type` INTEGER NOT NULL, `raw_map_data` TEXT NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE INDEX `index_ecg_measurements_person_UUID` ON `ecg_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_ecg_measurements_person_document_id` ON `ecg_measurements` (`person_document_id`)");
	            }
	        };

	        // Adds the weight and blood oxygen tables. Both tables are created before any index,
	        // because CREATE INDEX fails on a table that does not exist yet.
	        public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {

	                // Only the first three body columns exist at this version; MIGRATION_4_5
	                // widens this table later.
	                database.execSQL("CREATE TABLE IF NOT EXISTS `w_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `weight` REAL NOT NULL, `height` INTEGER NOT NULL, `body_mass_index` REAL NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE TABLE IF NOT EXISTS `bop_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `blood_oxygen_percentage` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");

	                database.execSQL("CREATE INDEX `index_w_measurements_person_UUID` ON `w_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_w_measurements_person_document_id` ON `w_measurements` (`person_document_id`)");

	                database.execSQL("CREATE INDEX `index_bop_measurements_person_UUID` ON `bop_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_bop_measurements_person_document_id` ON `bop_measurements` (`person_document_id`)");
	            }
	        };

	        // Widens the weight table by sixteen columns. SQLite refuses to add a NOT NULL column
	        // without a default value, so each one gets DEFAULT 0, and rows already present read 0
	        // in every new field.
	        public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_fat_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `visceral_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `subcutaneous_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `bone_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `muscle_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `muscle_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_water_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_water_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `protein_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `protein_rate` REAL NOT NULL DEFAULT 0");
	                // Columns declared INTEGER here and below hold whole numbers, while the REAL
	                // ones above hold fractions; the types must stay as the entity declares them,
	                // or Room's check after migration fails.
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `basal_metabolic_rate` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_age` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `standard_body_weight` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `obesity_level` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_type` INTEGER NOT NULL DEFAULT 0");
	            }
	        };

	        // Used when the device is at version 3, where neither table exists yet, so the weight
	        // table is created at its full version 5 width with no defaults. New rows must
	        // therefore supply every column, which Room's inserts do.
	        public static Migration MIGRATION_3_5 = new Migration(3, 5) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {

	                // The column list, types and key must match the result of running
	                // MIGRATION_3_4 and then MIGRATION_4_5, so a change to one path must be copied
	                // to the other.
	                database.execSQL("CREATE TABLE IF NOT EXISTS `w_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `weight` REAL NOT NULL, `height` INTEGER NOT NULL, `body_mass_index` REAL NOT NULL, `body_fat_mass` REAL NOT NULL, `body_fat_rate` REAL NOT NULL, `visceral_fat_rate` REAL NOT NULL, `subcutaneous_fat_rate` REAL NOT NULL, `bone_mass` REAL NOT NULL, `muscle_mass` REAL NOT NULL, `muscle_rate` REAL NOT NULL, `body_water_mass` REAL NOT NULL, `body_water_rate` REAL NOT NULL, `protein_mass` REAL NOT NULL, `protein_rate` REAL NOT NULL, `basal_metabolic_rate` INTEGER NOT NULL, `body_age` INTEGER NOT NULL, `standard_body_weight` REAL NOT NULL, `obesity_level` INTEGER NOT NULL, `body_type` INTEGER NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE TABLE IF NOT EXISTS `bop_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `blood_oxygen_percentage` INTEGER NOT NULL, `heartbeat_rate` INTEGER NOT NULL, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");

	                database.execSQL("CREATE INDEX `index_w_measurements_person_UUID` ON `w_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_w_measurements_person_document_id` ON `w_measurements` (`person_document_id`)");

	                database.execSQL("CREATE INDEX `index_bop_measurements_person_UUID` ON `bop_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_bop_measurements_person_document_id` ON `bop_measurements` (`person_document_id`)");
	            }
	        };


	        // Adds a heartbeat column to bp_measurements. ALTER TABLE needs bp_measurements to
	        // already exist at version 5; existing blood pressure rows read 0 for heartbeat_rate.
	        public static Migration MIGRATION_5_6 = new Migration(5, 6) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `bp_measurements` ADD COLUMN `heartbeat_rate` INTEGER NOT NULL DEFAULT 0");
	            }
	        };

	        // Repeats the sixteen weight columns of MIGRATION_4_5 and the blood pressure column of
	        // MIGRATION_5_6 in one step.
	        public static Migration MIGRATION_4_6 = new Migration(4,6) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_fat_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `visceral_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `subcutaneous_fat_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `bone_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `muscle_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `muscle_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_water_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_water_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `protein_mass` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `protein_rate` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `basal_metabolic_rate` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_age` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `standard_body_weight` REAL NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `obesity_level` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `w_measurements` ADD COLUMN `body_type` INTEGER NOT NULL DEFAULT 0");

	                // Must stay identical to the statement in MIGRATION_5_6, since Room may take
	                // either path to version 6.
	                database.execSQL("ALTER TABLE `bp_measurements` ADD COLUMN `heartbeat_rate` INTEGER NOT NULL DEFAULT 0");
	            }
	        };

	        // Adds the step count table with the same per-person, per-timestamp key.
	        // is_synchronized defaults to 0, so a row inserted without that column starts as 0.
	        public static Migration MIGRATION_6_7 = new Migration(6,7) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                // steps_by_hour is left out here on purpose; MIGRATION_7_8 adds it, and
	                // MIGRATION_6_8 creates it directly.
	                database.execSQL("CREATE TABLE IF NOT EXISTS `sc_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `calories` REAL NOT NULL, `distance` REAL NOT NULL, `is_synchronized` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE INDEX `index_sc_measurements_person_UUID` ON `sc_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_sc_measurements_person_document_id` ON `sc_measurements` (`person_document_id`)");
	            }
	        };

	        // The new column has no NOT NULL, so it can be added with a NULL default and existing
	        // step rows read null for steps_by_hour.
	        public static Migration MIGRATION_7_8 = new Migration(7, 8) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `sc_measurements` ADD COLUMN `steps_by_hour` TEXT DEFAULT NULL");
	            }
	        };

	        // Builds the step count table at its version 8 shape, with steps_by_hour placed before
	        // is_synchronized. Only the column names and types matter to Room's check, not their
	        // order.
	        public static Migration MIGRATION_6_8 = new Migration(6, 8) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("CREATE TABLE IF NOT EXISTS `sc_measurements`( `person_UUID` TEXT NOT NULL, `person_document_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `steps` INTEGER NOT NULL, `calories` REAL NOT NULL, `distance` REAL NOT NULL, `steps_by_hour` TEXT DEFAULT NULL, `is_synchronized` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (`person_UUID`, `timestamp`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE INDEX `index_sc_measurements_person_UUID` ON `sc_measurements` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_sc_measurements_person_document_id` ON `sc_measurements` (`person_document_id`)");
	            }
	        };

	        // Adds three flags to survey_encounters as INTEGER columns holding 0 or 1.
	        public static Migration MIGRATION_8_9 = new Migration(8, 9) {
	            @Override
	            public void migrate(SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `survey_encounters` ADD COLUMN `is_typed` INTEGER NOT NULL DEFAULT 0");
	                // Unlike the other two flags, this one defaults to 1, so every encounter
	                // already stored before version 9 reads as coming from the device.
	                database.execSQL("ALTER TABLE `survey_encounters` ADD COLUMN `is_from_device` INTEGER NOT NULL DEFAULT 1");
	                database.execSQL("ALTER TABLE `survey_encounters` ADD COLUMN `is_from_ocr` INTEGER NOT NULL DEFAULT 0");
	            }
	        };

	        // Adds a per-survey fill-out limit and a table that counts fill-outs. Existing surveys
	        // get a limit of 3 through the column default.
	        public static Migration MIGRATION_9_10 = new Migration(9,10) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `fill_out_limit` INTEGER NOT NULL DEFAULT 3");
	                // The key (timestamp, person_UUID, survey_id) allows one count row per person,
	                // survey and timestamp. Deleting either the person or the survey removes the
	                // row, when foreign keys are enforced.
	                database.execSQL("CREATE TABLE IF NOT EXISTS `people_surveys_fill_out_counts`( `timestamp` INTEGER NOT NULL, `person_UUID` TEXT NOT NULL, `survey_id` INTEGER NOT NULL, `person_document_id` TEXT NOT NULL, `fill_out_count` INTEGER NOT NULL, PRIMARY KEY (`timestamp`, `person_UUID`, `survey_id`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION, FOREIGN KEY (`survey_id`) REFERENCES `surveys`(`id`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_person_UUID` ON `people_surveys_fill_out_counts` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_survey_id` ON `people_surveys_fill_out_counts` (`survey_id`)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_person_document_id` ON `people_surveys_fill_out_counts` (`person_document_id`)");
	            }
	        };

	        // Adds two acceptance flags to people. Every existing person starts at 0 for both.
	        public static final Migration MIGRATION_10_11 = new Migration(10, 11) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_terms_and_conditions` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_privacy_policy` INTEGER NOT NULL DEFAULT 0");
	            }
	        };


	        // Combines the statements of MIGRATION_10_11 and MIGRATION_9_10. The order within the
	        // method does not matter here, because each statement touches a different table or
	        // only creates things.
	        public static final Migration MIGRATION_9_11 = new Migration(9, 11) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_terms_and_conditions` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_privacy_policy` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `fill_out_limit` INTEGER NOT NULL DEFAULT 3");
	                database.execSQL("CREATE TABLE IF NOT EXISTS `people_surveys_fill_out_counts`( `timestamp` INTEGER NOT NULL, `person_UUID` TEXT NOT NULL, `survey_id` INTEGER NOT NULL, `person_document_id` TEXT NOT NULL, `fill_out_count` INTEGER NOT NULL, PRIMARY KEY (`timestamp`, `person_UUID`, `survey_id`), FOREIGN KEY (`person_UUID`) REFERENCES `people`(`UUID`) ON DELETE CASCADE ON UPDATE NO ACTION, FOREIGN KEY (`survey_id`) REFERENCES `surveys`(`id`) ON DELETE CASCADE ON UPDATE NO ACTION)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_person_UUID` ON `people_surveys_fill_out_counts` (`person_UUID`)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_survey_id` ON `people_surveys_fill_out_counts` (`survey_id`)");
	                database.execSQL("CREATE INDEX `index_people_surveys_fill_out_counts_person_document_id` ON `people_surveys_fill_out_counts` (`person_document_id`)");
	            }
	        };


	        // Adds survey categories and numeric bounds on questions. category_id allows NULL,
	        // while category_name falls back to the text 'DEFAULT' for existing surveys.
	        public static final Migration MIGRATION_11_12 = new Migration(11, 12) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                // A nullable column may be added without a non-null default, unlike the NOT
	                // NULL columns below.
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `category_id` INTEGER DEFAULT NULL");
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `category_name` TEXT NOT NULL DEFAULT 'DEFAULT'");
	                // Both bounds default to 0, so each existing question reads 0 as both its
	                // minimum and its maximum.
	                database.execSQL("ALTER TABLE `survey_questions` ADD COLUMN `min_numeric_value` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `survey_questions` ADD COLUMN `max_numeric_value` INTEGER NOT NULL DEFAULT 0");
	                // The indexes are created after the columns they cover, because SQLite cannot
	                // index a column that is not there yet.
	                database.execSQL("CREATE INDEX `index_surveys_category_id` ON `surveys` (`category_id`)");
	                database.execSQL("CREATE INDEX `index_surveys_category_name` ON `surveys` (`category_name`)");
	            }
	        };


	        // Runs the statements of MIGRATION_10_11 and MIGRATION_11_12 together; any change to
	        // either of those must be copied here too.
	        public static final Migration MIGRATION_10_12 = new Migration(10, 12) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_terms_and_conditions` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `people` ADD COLUMN `has_accepted_privacy_policy` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `category_id` INTEGER DEFAULT NULL");
	                database.execSQL("ALTER TABLE `surveys` ADD COLUMN `category_name` TEXT NOT NULL DEFAULT 'DEFAULT'");
	                database.execSQL("ALTER TABLE `survey_questions` ADD COLUMN `min_numeric_value` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `survey_questions` ADD COLUMN `max_numeric_value` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("CREATE INDEX `index_surveys_category_id` ON `surveys` (`category_id`)");
	                database.execSQL("CREATE INDEX `index_surveys_category_name` ON `surveys` (`category_name`)");
	            }
	        };



	        // Adds ordering columns for questions and answers, which default to 0 for rows already
	        // stored.
	        public static final Migration MIGRATION_12_13 = new Migration(12, 13) {
	            @Override
	            public void migrate(@NonNull SupportSQLiteDatabase database) {
	                // The column name is quoted with backticks because INDEX is an SQL keyword,
	                // and the unquoted statement would fail to parse.
	                database.execSQL("ALTER TABLE `survey_questions` ADD COLUMN `index` INTEGER NOT NULL DEFAULT 0");
	                database.execSQL("ALTER TABLE `survey_question_answers` ADD COLUMN `question_index` INTEGER NOT NULL DEFAULT 0");
	            }
	        };


	    }
