/*
 * Holds an electrocardiograph DAO and the app's shared preferences. At construction it reads the
 * current person's UUID and issues the DAO queries for the DateUtils range and for the first and
 * last measurement dates. The nested task inserts one measurement on an AsyncTask background
 * thread.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

import app.util4.DateUtils;

import dao.ElectrocardiographMeasurementDao;

import java.util.Date;
import java.util.List;

public class ElectrocardiographRepository {

    public ElectrocardiographMeasurementDao dao;
    public SharedPreferences prefs;
    public String userUuid;


    public ElectrocardiographRepository(Application application, ElectrocardiographMeasurementDao dao) {
        this.dao = dao;

        String sharedPrefFile = "com.lordalia.app.health.checkapp.preferences";
        prefs = application.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE);

        refreshUserUuid();

        Date dateFrom = DateUtils.getRangeStart();
        Date dateTo = DateUtils.getRangeEnd();

        LiveData<List<ElectrocardiographMeasurement>> list = dao.getMeasurementsBetween(userUuid, dateFrom, dateTo);
        LiveData<Date> earliest = dao.getEarliestMeasurementDate(userUuid);
        LiveData<Date> latest = dao.getLatestMeasurementDate(userUuid);


    }


    /**
     * Re-reads the stored person UUID, defaulting to "1" when none is saved.
     */
    public final void refreshUserUuid() {
        userUuid = prefs.getString("pref_currentPersonUUID", "1");
    }

    /**
     * Not tied to a repository instance; it needs only the DAO, so it can be created wherever a
     * save is needed.
     */
    public static class SaveElectrocardiographTask extends AsyncTask<ElectrocardiographMeasurement, Void, Void> {
        public ElectrocardiographMeasurementDao dao;

        public SaveElectrocardiographTask(ElectrocardiographMeasurementDao dao) {
            this.dao = dao;
        }

        @Override
        public Void doInBackground(final ElectrocardiographMeasurement... params) {
            // Inserts only the first measurement given to execute.
            dao.insert(params[0]);
            return null;
        }
    }

}
