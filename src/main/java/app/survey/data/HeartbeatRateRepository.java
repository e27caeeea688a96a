/*
 * Holds the heartbeat-rate DAO and the current person's UUID, read from shared preferences with
 * "1" as the default. It also provides HeartbeatRateSaveTask, which inserts one measurement on an
 * AsyncTask worker thread. The constructor loads the UUID first and then queries the DAO over the
 * range from DateUtils.getStartDate and getEndDate.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import app.util4.DateUtils;
import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;
import dao.HeartbeatRateDao;

import java.util.Date;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class HeartbeatRateRepository {
    public HeartbeatRateDao repository;
    public SharedPreferences preferences;
    public String personUuid;

    public HeartbeatRateRepository(Application application, HeartbeatRateDao dao) {
        this.repository = dao;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Must come before the DAO calls, which use personUuid.
        loadPersonUuid();

        Date startDate = DateUtils.getStartDate();
        Date endDate = DateUtils.getEndDate();
        this.repository.getHeartbeatRatesInRange(this.personUuid, startDate, endDate);
        this.repository.getLatestHeartbeatDate(this.personUuid);
    }

    public final void loadPersonUuid() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
    }

    public static class HeartbeatRateSaveTask extends AsyncTask<HeartbeatRateMeasurement, Void, Void> {
        public HeartbeatRateDao repository;

        public HeartbeatRateSaveTask(HeartbeatRateDao dao) {
            repository = dao;
        }

        @Override
        public Void doInBackground(final HeartbeatRateMeasurement... params) {
            // Plain insert of params[0]; unlike the step-count task, it does no lookup for an
            // existing row first.
            repository.insert(params[0]);
            return null;
        }
    }
}
