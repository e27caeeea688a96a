/*
 * Gives LiveData reads of step-count data for the current person. The person's UUID is read from
 * shared preferences, with "1" as the default, and reloaded on each read. StepCountSaveTask stores
 * a measurement on a background thread. It first looks for a row with the same person UUID and
 * timestamp, then inserts if none is found and updates otherwise. A second save for the same
 * person and time therefore replaces the first instead of adding a row.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.util4.DateUtils;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import dao.StepCountMeasurementDao;
import logging.Logger2;

import java.util.Date;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class StepCountRepository {
    public StepCountMeasurementDao repository;
    public SharedPreferences preferences;
    public String personUuid;

    public StepCountRepository(Application application, StepCountMeasurementDao dao) {
        this.repository = dao;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Loaded before the DAO calls below, which use personUuid.
        loadPersonUuid();

        Date startDate = DateUtils.getStartDate();
        Date endDate = DateUtils.getEndDate();
        this.repository.getStepCountsInRangeLiveData(this.personUuid, startDate, endDate);
        this.repository.getLatestStepTime(this.personUuid);
    }

    /**
     * Returns a single StepCountMeasurement as LiveData, not a list, over the range from
     * DateUtils.getStartDate and getEndDate.
     */
    public LiveData<StepCountMeasurement> getStepCounts() {
        loadPersonUuid();
        Date startDate = DateUtils.getStartDate();
        Date endDate = DateUtils.getEndDate();
        return repository.getStepCountsInRangeLiveData(this.personUuid, startDate, endDate);
    }

    public final void loadPersonUuid() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
    }

    public static class StepCountSaveTask extends AsyncTask<StepCountMeasurement, Void, Void> {
        public StepCountMeasurementDao repository;

        public StepCountSaveTask(StepCountMeasurementDao dao) {
            repository = dao;
        }

        @Override
        public Void doInBackground(final StepCountMeasurement... params) {
            // The lookup key is the pair of person UUID and timestamp taken from the incoming
            // measurement.
            StepCountMeasurement measurement = repository.getStepCountAt(params[0].getPersonUUID(), params[0].getTimestamp());
            if (measurement == null) {
                Logger2.info("No previous SCM found. Saving SCM.");
                repository.insert(params[0]);
            } else {
                Logger2.info("Previous SCM found. Updating SCM.");
                // Both branches log, so the log shows whether each save inserted or updated.
                repository.update(params[0]);
            }
            return null;
        }
    }
}
