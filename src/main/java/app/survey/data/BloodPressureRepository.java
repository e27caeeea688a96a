/*
 * Serves blood-pressure measurements for the person whose UUID is stored in shared preferences. It
 * returns DAO LiveData for the range given by the pressure-specific DateUtils bounds and for the
 * latest timestamp. The UUID is refreshed before each query so a person switch is seen. Inserts
 * run through a single-use AsyncTask off the calling thread.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;

import app.util4.DateUtils;

import dao.BloodPressureMeasurementDao;

import java.util.Date;
import java.util.List;

public class BloodPressureRepository {

    public BloodPressureMeasurementDao dao;
    public SharedPreferences prefs;
    public String userUuid;


    public BloodPressureRepository(Application application, BloodPressureMeasurementDao dao) {
        this.dao = dao;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        refreshUserUuid();

        Date dateFrom = DateUtils.getPressureRangeStart();
        Date dateTo = DateUtils.getPressureRangeEnd();

        LiveData<List<BloodPressureMeasurement>> list = dao.getMeasurementsBetweenLive(userUuid, dateFrom, dateTo);

        LiveData<Date> latest = dao.getLatestTimestampLive(userUuid);


    }

    /**
     * Uses the pressure range, not the general range of the other repositories. The bounds are
     * taken at call time and stay fixed inside the returned LiveData.
     */
    public LiveData<List<BloodPressureMeasurement>> getMeasurements() {
        refreshUserUuid();
        Date dateFrom = DateUtils.getPressureRangeStart();
        Date dateTo = DateUtils.getPressureRangeEnd();
        return dao.getMeasurementsBetweenLive(userUuid, dateFrom, dateTo);
    }


    public LiveData<Date> getLastDate() {
        refreshUserUuid();
        return dao.getLatestTimestampLive(userUuid);
    }

    /**
     * A missing preference yields "1" rather than null.
     */
    public final void refreshUserUuid() {
        userUuid = prefs.getString("pref_currentPersonUUID", "1");
    }

    public void saveMeasurement(BloodPressureMeasurement measurement) {
        // Each call needs a fresh task, since an AsyncTask cannot be re-executed.
        new SaveBloodPressureTask(dao).execute(measurement);
    }

    public static class SaveBloodPressureTask extends AsyncTask<BloodPressureMeasurement, Void, Void> {
        public BloodPressureMeasurementDao dao;

        public SaveBloodPressureTask(BloodPressureMeasurementDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(final BloodPressureMeasurement... params) {
            // Inserts only params[0], matching the single measurement passed by saveMeasurement.
            dao.insert(params[0]);
            return null;
        }
    }

}
