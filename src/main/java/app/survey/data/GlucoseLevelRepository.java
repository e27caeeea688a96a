/*
 * Gives LiveData reads of glucose measurements for the current person, and a task that stores one
 * measurement on a background thread. The person is the UUID under "pref_currentPersonUUID" in the
 * app's shared preferences, or "1" when none is stored. getGlucoseLevels reloads that UUID on each
 * call, so a change of person takes effect without building a new repository. The date range comes
 * from DateUtils' default start and end dates, computed again on each call.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.util4.DateUtils;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import dao.GlucoseLevelDao;

import java.util.Date;
import java.util.List;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class GlucoseLevelRepository {
    public GlucoseLevelDao repository;
    public SharedPreferences preferences;
    public String personUuid;

    public GlucoseLevelRepository(Application application, GlucoseLevelDao dao) {
        this.repository = dao;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // The UUID has to be loaded before the DAO calls below, because each of them takes it as
        // an argument.
        loadPersonUuid();

        Date startDate = DateUtils.getDefaultStartDate();
        Date endDate = DateUtils.getDefaultEndDate();
        this.repository.observeInRange(this.personUuid, startDate, endDate);
        this.repository.observeEarliestTimestamp(this.personUuid);
        this.repository.observeLatestTimestamp(this.personUuid);
        this.repository.observeSyncedCount(this.personUuid);
        this.repository.observeUnsyncedCount(this.personUuid);
        this.repository.observeCount(this.personUuid);
    }

    public LiveData<List<GlucoseLevelMeasurement>> getGlucoseLevels() {
        // Reloaded here because the current person may have changed since the constructor ran.
        loadPersonUuid();
        Date startDate = DateUtils.getDefaultStartDate();
        Date endDate = DateUtils.getDefaultEndDate();
        return repository.observeInRange(this.personUuid, startDate, endDate);
    }

    public final void loadPersonUuid() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
    }

    /**
     * Run it with execute(measurement); doInBackground runs on a worker thread, so the DAO insert
     * stays off the main thread.
     */
    public static class GlucoseLevelSaveTask extends AsyncTask<GlucoseLevelMeasurement, Void, Void> {
        public GlucoseLevelDao repository;

        public GlucoseLevelSaveTask(GlucoseLevelDao dao) {
            repository = dao;
        }

        @Override
        public Void doInBackground(final GlucoseLevelMeasurement... params) {
            // Only the first argument is stored; further ones are ignored, and calling it with
            // none throws ArrayIndexOutOfBoundsException.
            repository.insert(params[0]);
            return null;
        }
    }
}
