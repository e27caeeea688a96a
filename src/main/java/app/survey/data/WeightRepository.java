/*
 * Gives LiveData reads of weight measurements for the current person, whose UUID comes from shared
 * preferences with "1" as the default. Every read reloads that UUID first, so the results follow
 * the currently selected person. saveWeight stores a measurement through WeightSaveTask, which
 * inserts it on an AsyncTask worker thread. Range queries use DateUtils.getStartDate and
 * getEndDate.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.util4.DateUtils;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;
import dao.WeightMeasurementDao;

import java.util.Date;
import java.util.List;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class WeightRepository {
    public WeightMeasurementDao repository;
    public SharedPreferences preferences;
    public String personUuid;

    public WeightRepository(Application application, WeightMeasurementDao dao) {
        this.repository = dao;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        loadPersonUuid();

        Date startDate = DateUtils.getStartDate();
        Date endDate = DateUtils.getEndDate();
        this.repository.getMeasurementsInRangeDesc(this.personUuid, startDate, endDate);
        this.repository.getFirstMeasurementTime(this.personUuid);
        this.repository.getLatestMeasurementTime(this.personUuid);
    }

    /**
     * The range is computed again on each call, and the DAO returns the matching measurements in
     * descending order.
     */
    public LiveData<List<WeightMeasurement>> getWeightsInRange() {
        loadPersonUuid();
        Date startDate = DateUtils.getStartDate();
        Date endDate = DateUtils.getEndDate();
        return repository.getMeasurementsInRangeDesc(this.personUuid, startDate, endDate);
    }

    /**
     * Returns the DAO's earliest measurement time for the person, whatever the method's name
     * suggests.
     */
    public LiveData<Date> getLastSyncDate() {
        loadPersonUuid();
        return repository.getFirstMeasurementTime(this.personUuid);
    }

    /**
     * Returns the DAO's latest measurement time for the current person.
     */
    public LiveData<Date> getLastSavedDate() {
        loadPersonUuid();
        return repository.getLatestMeasurementTime(this.personUuid);
    }

    /**
     * All measurements for the person, with no date bound.
     */
    public LiveData<List<WeightMeasurement>> getAllWeights() {
        loadPersonUuid();
        return repository.getMeasurementList(this.personUuid);
    }

    public final void loadPersonUuid() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
    }

    public void saveWeight(WeightMeasurement measure) {
        // A new task is created for each save because an AsyncTask can be executed only once;
        // execute returns at once and the insert happens in the background.
        new WeightSaveTask(this.repository).execute(measure);
    }

    public static class WeightSaveTask extends AsyncTask<WeightMeasurement, Void, Void> {
        public WeightMeasurementDao repository;

        public WeightSaveTask(WeightMeasurementDao dao) {
            repository = dao;
        }

        @Override
        public Void doInBackground(final WeightMeasurement... params) {
            // Only params[0] is inserted, with no check for an existing row.
            repository.insert(params[0]);
            return null;
        }
    }
}
