/*
 * Handles the reply to the surveys-for-person request. On HTTP 200 with a "status" of 1, it parses
 * "data" into Survey objects. It then runs a DataSyncRunnable with this callback on the owner's
 * executor, so the list is handled off the callback thread. Any other status logs "mensaje" and
 * shows a short toast. Other HTTP codes are logged with Timber and passed to
 * SurveyRepository2.logServerError. Transport failures are logged and shown as a long toast.
 */
package app.survey.data;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Survey;

import java.lang.reflect.Type;
import java.util.List;

import app.survey.DataSyncRunnable;
import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveysForPersonCallback implements Callback<JsonObject> {
    public final SurveyRepository2 owner;

    public SurveysForPersonCallback(SurveyRepository2 surveyRepository2) {
        this.owner = surveyRepository2;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Timber.e(t, "Retrofit call failed. %s.", call.request().toString());
        SurveyRepository2.showToast(this.owner, R.string.msg_error_during_getting_surveys_for_person, Toast.LENGTH_LONG);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        switch (response.raw().code()) {
            case 200:
                JsonObject result = response.body();
                // toString gives the JSON text, so only a numeric 1 in "status" counts as success.
                if (result.get("status").toString().equals("1")) {
                    JsonElement data = result.get("data");
                    Type listType = new TypeToken<List<Survey>>(){}.getType();
                    final List surveys = new Gson().fromJson(data, listType);
                    this.owner.executor.execute(new DataSyncRunnable(this, surveys, 1));
                } else {
                    // getAsString logs the message text without JSON quotes, unlike the toString
                    // used in DeviceSurveysCallback.
                    Timber.w(result.get("mensaje").getAsString());
                    Toast.makeText(MyApplication.appContext, R.string.msg_error_during_getting_surveys_for_person, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Logs the raw code before logServerError logs its localized text.
                Timber.w("HTTP code received: %d.", response.raw().code());
                SurveyRepository2.logServerError(owner, response.raw().code());
        }
    }
}
