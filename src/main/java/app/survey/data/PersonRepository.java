/*
 * Gives access to the current person record and takes several DAOs from the singleton Room
 * database. loadCurrentPersonState reads the current person from shared preferences: the UUID
 * under "pref_currentPersonUUID" (default "1") and a session flag (default false).
 * getCurrentPerson calls it before each query, so the result follows the person currently
 * selected. PersonSaveTask writes a person as an upsert on a background thread.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;

import dao.BloodPressureMeasurementDao;
import dao.HeartbeatRateDao;
import dao.PersonDao;
import dao.PersonSurveyDao;
import dao.SurveyDao;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class PersonRepository {
    public final PersonDao personDao;
    public final SurveyDao deviceDao;
    public final BloodPressureMeasurementDao measurementDao;
    public final HeartbeatRateDao heartDao;
    public SharedPreferences preferences;
    public PersonSurveyDao surveyDao;
    public String personUuid;
    public boolean sessionOn;
    /**
     * Despite its name, this holds the LiveData from SurveyDao.observeCount, set in the
     * constructor.
     */
    public LiveData<Integer> personId;

    public PersonRepository(Application application) {
        CheckAppRoomDatabase db = CheckAppRoomDatabase.getInstance(application);
        this.personDao = db.getPersonDao();
        this.surveyDao = db.getPersonSurveyDao();
        this.deviceDao = db.getSurveyDao();
        this.measurementDao = db.getBloodPressureMeasurementDao();
        this.heartDao = db.getHeartbeatRateDao();
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Must run before the DAO calls below, which use personUuid.
        loadCurrentPersonState();
        this.personDao.observePersonById(this.personUuid);
        this.personId = this.deviceDao.observeCount();
        this.measurementDao.countLiveByPersonUuid(this.personUuid);
        this.heartDao.countHeartbeatRates(this.personUuid);
        // Here the UUID is read again with "" as the default instead of "1", so a missing UUID
        // looks up an empty id.
        if (this.sessionOn) {
            // loading from Room
            this.personDao.observePersonById(this.preferences.getString("pref_currentPersonUUID", ""));
        }
    }

    public LiveData<Person> getCurrentPerson() {
        // Reloaded so the query uses the person selected now, not the one seen at construction.
        loadCurrentPersonState();
        return this.personDao.observePersonById(this.personUuid);
    }

    public final void loadCurrentPersonState() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
        this.sessionOn = this.preferences.getBoolean("pref_currentPersonSessionOn", false);
    }

    public static class PersonSaveTask extends AsyncTask<Person, Void, Void> {
        public PersonDao personDao;

        public PersonSaveTask(PersonDao dao) {
            personDao = dao;
        }

        @Override
        public Void doInBackground(final Person... params) {
            // The lookup by UUID decides insert or update: a new UUID is inserted, and a known one
            // replaces the stored row.
            Person person = personDao.getPersonById(params[0].getUUID());
            if (person == null) {
                personDao.insert(params[0]);
            } else {
                personDao.update(params[0]);
            }
            return null;
        }
    }
}
