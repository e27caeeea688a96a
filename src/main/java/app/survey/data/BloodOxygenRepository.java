/*
 * Reads the current person's UUID from the app's shared preferences and uses it to ask a
 * blood-oxygen DAO for LiveData. That LiveData holds measurements between the date bounds from
 * DateUtils, plus the person's earliest and latest timestamps. Each getter re-reads the UUID
 * before it queries, so a person switch stored in preferences is picked up at the next call.
 * Saving goes through a one-shot AsyncTask, so the DAO insert runs off the calling thread.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import app.util4.DateUtils;

import dao.BloodOxygenPercentageDao;

import java.util.Date;
import java.util.List;

public class BloodOxygenRepository {

    public BloodOxygenPercentageDao dao;
    public SharedPreferences prefs;
    public String userUuid;


    public BloodOxygenRepository(Application application, BloodOxygenPercentageDao dao) {
        this.dao = dao;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        refreshUserUuid();

        Date dateFrom = DateUtils.getRangeStart();
        Date dateTo = DateUtils.getRangeEnd();

        LiveData<List<BloodOxygenPercentageMeasurement>> list = dao.getMeasurementsBetween(userUuid, dateFrom, dateTo);

        LiveData<Date> earliest = dao.getEarliestTimestamp(userUuid);
        LiveData<Date> latest = dao.getLatestTimestamp(userUuid);


    }

    /**
     * The UUID and the range bounds are fixed into this query when it is called. LiveData returned
     * earlier keeps its old person and range, so callers must call again to follow a change.
     */
    public LiveData<List<BloodOxygenPercentageMeasurement>> getMeasurements() {
        refreshUserUuid();
        Date dateFrom = DateUtils.getRangeStart();
        Date dateTo = DateUtils.getRangeEnd();
        return dao.getMeasurementsBetween(userUuid, dateFrom, dateTo);
    }

    public LiveData<Date> getLatestDate() {
        refreshUserUuid();
        return dao.getEarliestTimestamp(userUuid);
    }

    public LiveData<Date> getLastDate() {
        refreshUserUuid();
        return dao.getLatestTimestamp(userUuid);
    }

    /**
     * Falls back to "1" when no current person is stored, so queries never receive a null UUID.
     */
    public final void refreshUserUuid() {
        userUuid = prefs.getString("pref_currentPersonUUID", "1");
    }

    public void saveMeasurement(BloodOxygenPercentageMeasurement measurement) {
        // A new task is built for every save because an AsyncTask instance can be executed only
        // once.
        new BloodOxygenRepository.SaveBloodOxygenTask(dao).execute(measurement);
    }

    public static class SaveBloodOxygenTask extends AsyncTask<BloodOxygenPercentageMeasurement, Void, Void> {
        public BloodOxygenPercentageDao dao;

        public SaveBloodOxygenTask(BloodOxygenPercentageDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(final BloodOxygenPercentageMeasurement... params) {
            // Only the first argument is inserted; saveMeasurement always passes exactly one.
            dao.insert(params[0]);
            return null;
        }
    }

}
