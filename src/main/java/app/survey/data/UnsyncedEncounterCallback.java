/*
 * Handles the server reply when a previously unsynchronized encounter is sent again. Only an HTTP
 * 200 whose JSON status prints as "1" leads to action. In that case a ResultRunnable carrying the
 * encounter and 2 is queued on the repository's single executor. Every other outcome, including
 * transport failure, is only logged or ignored, so the encounter is left as it was.
 */
package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import app.pipeline.ResultRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;
import timber.log.Timber;

public class UnsyncedEncounterCallback implements Callback<JsonObject> {

    public final SurveyRepository repository;
    public final SurveyEncounter encounter;

    public UnsyncedEncounterCallback(SurveyRepository repository, SurveyEncounter encounter) {
        this.repository = repository;
        this.encounter = encounter;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        // Non-200 codes fall through silently, with no log and no change.
        if(response.code() == 200) {
            Timber.d("Obtained response body: %s.", response.body().toString());
            JsonObject jsonObject = response.body();
            // Matches only a numeric status 1, since a string "1" prints with quotes.
            if (jsonObject.get("status").toString().equals("1")) {
                repository.executor.execute(new ResultRunnable(this, encounter,2));
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        // Logged as a warning only; nothing re-queues the encounter here.
        Timber.w(throwable,"Unsynchronized encounter could not be sent.");
    }
}
