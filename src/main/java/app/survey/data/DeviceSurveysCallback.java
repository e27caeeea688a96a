/*
 * Handles the reply to the device-survey request that SurveyRepository2.getSurveys(true) sends. On
 * HTTP 200 with a "status" of 1, it parses "data" into a list of Survey with Gson. It then runs a
 * DispatchRunnable on the owner's executor, so the list is handled off the callback thread. Any
 * other status logs "mensaje" and shows a short toast. Other HTTP codes go to
 * SurveyRepository2.logServerError. Transport failures are logged and shown as a long toast.
 */
package app.survey.data;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Survey;

import java.lang.reflect.Type;
import java.util.List;

import app.pipeline.DispatchRunnable;
import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This callback is responsible for handling the http response from our endpoint that returns our device surveys.
 * This callback listens for response of type 200 and hands the parsed surveys to the executor.
 *
 */
public class DeviceSurveysCallback implements Callback<JsonObject> {
    /**
     * Supplies the executor that the parsed list goes to, and is passed to the shared toast and
     * log helpers.
     */
    public final SurveyRepository2 owner;

    public DeviceSurveysCallback(SurveyRepository2 surveyRepository2) {
        this.owner = surveyRepository2;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // Called when no HTTP response arrived at all, for example on a network error.
        Timber.e(t, "Retrofit call failed. %s.", call.request().toString());
        SurveyRepository2.showToast(this.owner, R.string.msg_error_during_getting_device_surveys_for_person, Toast.LENGTH_LONG);
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Only 200 counts as success; 201 or 204 fall to the default branch and are logged as
        // server errors.
        switch (response.raw().code()) {
            case 200:
                JsonObject result = response.body();
                // toString gives the JSON text of the element, so a numeric 1 matches here but the
                // quoted string "1" does not.
                if (result.get("status").toString().equals("1")) {
                    JsonElement data = result.get("data");
                    // The anonymous TypeToken keeps the element type, so Gson builds Survey
                    // objects rather than generic maps.
                    Type listType = new TypeToken<List<Survey>>(){}.getType();
                    final List surveys = new Gson().fromJson(data, listType);
                    this.owner.executor.execute(new DispatchRunnable(this, surveys, 2));
                } else {
                    Timber.w(result.get("mensaje").toString());
                    SurveyRepository2.showToast(this.owner, R.string.msg_error_during_getting_device_surveys_for_person, Toast.LENGTH_SHORT);
                }
                break;
            default:
                SurveyRepository2.logServerError(this.owner, response.raw().code());
        }
    }
}
