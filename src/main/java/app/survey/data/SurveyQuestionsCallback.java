/*
 * Handles the reply to one survey's question request. On HTTP 200 with a "status" of 1, it reads
 * "data" as an object. It parses "querylist" into SurveyQuestion objects and "code" into
 * SurveyQuestionCodedChoice objects. A SurveyAnswerSaver then stores them through the remote
 * source's DAOs on its executor, off the callback thread. If no question list can be read, it
 * shows a toast and stores nothing. Other statuses log "mensaje" and show a toast. Non-200 codes
 * are turned into a localized message and shown as a long toast, whereas
 * SurveyRepository2.logServerError only logs.
 */
package app.survey.data;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.lang.reflect.Type;
import java.util.List;

import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyQuestionsCallback implements Callback<JsonObject> {
    /**
     * Supplies the executor and the DAOs that SurveyAnswerSaver reaches through this callback.
     */
    public final SurveyRemoteSource remoteSource;
    /**
     * Passed to the saver so it can find the questions and choices already stored for this survey.
     */
    public final int surveyId;

    public SurveyQuestionsCallback(SurveyRemoteSource remoteSource, int surveyId) {
        this.remoteSource = remoteSource;
        this.surveyId = surveyId;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        switch (response.raw().code()) {
            case 200:
                JsonObject result = response.body();
                if (result.get("status").toString().equals("1")) {
                    // "data" must be a JSON object here; the cast throws ClassCastException for an
                    // array or a primitive.
                    JsonObject data = (JsonObject) result.get("data");
                    Gson gson = new Gson();
                    Type questionsType = new TypeToken<List<SurveyQuestion>>(){}.getType();
                    // Gson returns null for a null element, so a missing "querylist" gives null
                    // questions, which the next check catches.
                    final List questions = gson.fromJson(data.get("querylist"), questionsType);
                    if (questions == null) {
                        Toast.makeText(MyApplication.appContext, R.string.msg_error_during_getting_survey_info, Toast.LENGTH_SHORT).show();
                        // Leaves the switch without starting the saver, so no questions or choices
                        // are stored.
                        break;
                    }
                    Type choicesType = new TypeToken<List<SurveyQuestionCodedChoice>>(){}.getType();
                    // A missing "code" gives null choices; the saver accepts that and then stores
                    // questions only.
                    final List choices = gson.fromJson(data.get("code"), choicesType);
                    // Runs asynchronously, so the stored data changes only after this method has
                    // returned.
                    this.remoteSource.executor.execute(new SurveyAnswerSaver(this, this.surveyId, questions, choices));
                } else {
                    Timber.w(result.get("mensaje").toString());
                    Toast.makeText(MyApplication.appContext, R.string.msg_error_during_getting_survey_info, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Maps the status code to a message resource, for example 404 to not found and 503
                // to service unavailable; any code not listed, such as 418, gives the unknown
                // message.
                int resourceId = 0;
                switch (response.raw().code()) {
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
                // The final text is built from the numeric code and then the mapped text.
                String errorMessage = MyApplication.appContext.getString(R.string.msg_communication_with_server_not_successful, response.raw().code(), errorString);
                Toast.makeText(MyApplication.appContext, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Called when no HTTP response arrived, for example on a network error, so there is no
        // status code to report.
        Timber.e(t, "Retrofit call failed. %s.", call.request().toString());
        Toast.makeText(MyApplication.appContext, R.string.msg_error_during_getting_survey_s_questions, Toast.LENGTH_LONG).show();
    }
}
