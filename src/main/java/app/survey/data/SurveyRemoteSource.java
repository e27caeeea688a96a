/*
 * Holds what the survey question download needs: the API client, the question and coded-choice
 * DAOs that SurveyAnswerSaver writes to, and the executor it runs on. It also holds the survey
 * endpoint URL, built from the endpoint selected in shared preferences, with a {survey_id}
 * placeholder that setSurveyId fills in.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import api.CheckAppApi;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;

import java.util.concurrent.Executor;

public class SurveyRemoteSource {
    public final CheckAppApi dataAccess;
    public SurveyQuestionDao questionRepository;
    public SurveyQuestionCodedChoiceDao choiceRepository;
    public final Executor executor;
    public SharedPreferences preferences;
    public String endpointUrl;
    public String surveyUrlBase;

    public SurveyRemoteSource(Application application, CheckAppApi dataAccess, SurveyQuestionDao questionDao, SurveyQuestionCodedChoiceDao choiceDao, Executor executor) {
        this.dataAccess = dataAccess;
        this.questionRepository = questionDao;
        this.choiceRepository = choiceDao;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        this.loadEndpointUrl();
    }

    public final void loadEndpointUrl() {
        this.endpointUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.endpointUrl != null) {
            // Null when no endpoint is selected; the placeholder stays in the URL until
            // setSurveyId replaces it.
            this.endpointUrl += "/api-tarjeta/checkapp/encuesta/{survey_id}/";
        }
    }

    /**
     * Replaces the placeholder in place: id 7 turns .../encuesta/{survey_id}/ into
     * .../encuesta/7/. After that no placeholder is left, so call loadEndpointUrl again before
     * using another id. A null URL throws NullPointerException.
     */
    public final void setSurveyId(int surveyId) {
        this.endpointUrl = this.endpointUrl.replace("{survey_id}", String.valueOf(surveyId));
    }
}
