package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import app.pipeline.ResultRunnable;

import pk.Call;
import pk.Callback;
import pk.Response;

import w8.JsonObject;

/**
 * Sends an encounter that was not synchronized. Only a 200 reply whose status is "1" schedules
 * follow-up work.
 */
public class UnsyncedEncounterCallback implements Callback<JsonObject> {

    public final SurveyRepository repository;
    public final SurveyEncounter encounter;

    public UnsyncedEncounterCallback(SurveyRepository repository, SurveyEncounter encounter) {
        this.repository = repository;
        this.encounter = encounter;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        if(response.a.c == 200) {
            tk.a_2.a("Obtained response body: %s.", response.b.toString());
            JsonObject jsonObject = response.b;
            if (jsonObject.g("status").toString().equals("1")) {
                // Runs on the repository's executor, not on the network callback thread.
                repository.executor.execute(new ResultRunnable(this, encounter,2));
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        // A failure is only logged. The encounter is left as it was.
        tk.a_2.g(throwable,"Unsynchronized encounter could not be sent.");
    }
}
