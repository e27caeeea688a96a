/*
 * Returns LiveData of the fill-out count that PersonSurveyFillOutCountDao derives from a start
 * date, a survey id and the current person's UUID. The UUID comes from shared preferences, with
 * "1" as the default. It is read again on every call, so the result follows the currently selected
 * person. The executor is kept for callers and is not used by the code here.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import dao.PersonSurveyFillOutCountDao;

import java.util.Date;
import java.util.concurrent.Executor;

/**
 * A Repository that abstracts access to an underlying data source.
 */
public class PersonSurveyFillOutRepository {
    public final PersonSurveyFillOutCountDao dataAccess;
    public final Executor executor;
    public SharedPreferences preferences;
    public String personUuid;

    public PersonSurveyFillOutRepository(Application application, PersonSurveyFillOutCountDao dao, Executor executor) {
        this.dataAccess = dao;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
        this.preferences.getString("pref_currentPersonDocumentId", "1");
    }

    public LiveData<PersonSurveyFillOutCount> getFillOutCount(Date startOfDate, int surveyId) {
        // Re-read on every call so a change of current person is picked up before the query.
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
        this.preferences.getString("pref_currentPersonDocumentId", "1");

        return this.dataAccess.observeFillOutCount(startOfDate, surveyId, this.personUuid);
    }
}
