/*
 * Sits between the API and the survey DAOs. getSurveys returns the active surveys from Room as
 * LiveData. When asked to refresh, it also requests device surveys, and DeviceSurveysCallback
 * parses the reply and hands it to this class's executor. The person's UUID, document id and token
 * come from shared preferences through loadPreferences. The two survey URLs are set only by
 * refreshEndpoints, so it must run before getSurveys(true). The static showToast and
 * logServerError helpers are shared with the callbacks.
 */
package app.survey.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Survey;

import api.CheckAppApi;
import dao.PersonSurveyDao;
import dao.SurveyDao;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * A Repository that sits is between the remote and local data source
 * and abstracts access to an underlying data source.
 */
public class SurveyRepository2 {
    public final CheckAppApi dataAccess;
    public final SurveyDao surveyRepository;
    public final PersonSurveyDao deviceRepository;
    public final SurveyQuestionDao questionRepository;
    public final SurveyQuestionCodedChoiceDao choiceRepository;
    public final Executor executor;
    public SharedPreferences preferences;
    public String personUuid;
    public String personDocumentId;
    public String personToken;
    public String workerSurveyUrl;
    public String deviceSurveyUrl;

    public SurveyRepository2(Application application, CheckAppApi dataAccess, SurveyDao surveyDao, PersonSurveyDao deviceDao, SurveyQuestionDao questionDao, SurveyQuestionCodedChoiceDao choiceDao, Executor executor) {
        this.dataAccess = dataAccess;
        this.surveyRepository = surveyDao;
        this.deviceRepository = deviceDao;
        this.questionRepository = questionDao;
        this.choiceRepository = choiceDao;
        this.executor = executor;
        this.preferences = application.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);

        this.loadPreferences();
    }

    /**
     * @param refresh whether to request new device surveys from the server.
     * @return a handle to a list of surveys.
     */
    public LiveData<List<Survey>> getSurveys(boolean refresh) {
        if (refresh) {
            // Uses the device-survey URL set by refreshEndpoints and the token from the last
            // loadPreferences; the call is asynchronous and its result reaches the caller only
            // through the database.
            this.dataAccess.getTokenInfo(this.deviceSurveyUrl, this.personToken).enqueue(new DeviceSurveysCallback(this));
        }

        // Returned whether or not a refresh was requested, so callers see stored surveys at once
        // and any update later.
        return surveyRepository.observeActive();
    }

    public void refreshEndpoints() {
        // Reloads the person's values first so the token sent with later requests is current.
        this.loadPreferences();
        // Both URLs are built from the same base; with no endpoint selected both stay null.
        this.workerSurveyUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.workerSurveyUrl != null) {
            this.workerSurveyUrl += "/api-tarjeta/checkapp/trabajador-encuesta/";
        }
        this.deviceSurveyUrl = this.preferences.getString("pref_selectedEndpointURL", null);
        if (this.deviceSurveyUrl != null) {
            this.deviceSurveyUrl += "/api-tarjeta/checkapp/encuestas-brazalete/";
        }
    }

    /**
     * Load data from preferences.
     */
    public final void loadPreferences() {
        this.personUuid = this.preferences.getString("pref_currentPersonUUID", "1");
        this.personDocumentId = this.preferences.getString("pref_currentPersonDocumentId", "1");
        // A missing token reads as "1" here, while PlayerCreationHelper reads it as "".
        this.personToken = this.preferences.getString("pref_currentPersonToken", "1");
    }

    /**
     * Uses the application context, so it needs no activity; Toast must be shown from a thread
     * with a Looper, such as the main thread that Retrofit callbacks run on under Android.
     */
    public static void showToast(SurveyRepository2 repository, int resourceId, int duration) {
        Toast.makeText(MyApplication.appContext, resourceId, duration).show();
    }

    /**
     * Only writes a verbose log entry and shows nothing to the user. For example, 503 maps to the
     * service unavailable text and 418 to the unknown text, formatted with the numeric code.
     */
    public static void logServerError(SurveyRepository2 repository, int statusCode) {
        int resourceId = 0;
        switch (statusCode) {
            case 201: resourceId = R.string.msg_server_code_created; break;
            case 204: resourceId = R.string.msg_server_code_no_content; break;
            case 304: resourceId = R.string.msg_server_code_not_modified; break;
            case 409: resourceId = R.string.msg_server_code_conflict; break;
            case 400: resourceId = R.string.msg_server_code_bad_request; break;
            case 401: resourceId = R.string.msg_server_code_unauthorized; break;
            case 403: resourceId = R.string.msg_server_code_forbidden; break;
            case 404: resourceId = R.string.msg_server_code_not_found; break;
            case 500: resourceId = R.string.msg_server_code_internal_server_error; break;
            case 501: resourceId = R.string.msg_server_code_not_implemented; break;
            case 502: resourceId = R.string.msg_server_code_bad_gateway; break;
            case 503: resourceId = R.string.msg_server_code_service_unavailable; break;
            case 504: resourceId = R.string.msg_server_code_gateway_timeout; break;
            default: resourceId = R.string.msg_server_code_unknown; break;
        }
        String errorString = MyApplication.appContext.getString(resourceId);
        String errorMessage = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful, statusCode, errorString);
        Log.v("Error", "" + errorMessage);
    }
}
