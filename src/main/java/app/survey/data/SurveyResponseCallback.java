package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import pk.Call;
import pk.Callback;
import pk.Response;

import w8.JsonObject;

import java.util.List;

/**
 * Handles the server reply to a survey save. If the server accepts it, the encounter is stored
 * locally as synchronized. Otherwise it goes through the retry path, and a network failure falls
 * back to a local backup save.
 */
public class SurveyResponseCallback implements Callback<JsonObject> {

    public final SurveyRepository repository;
    public final SurveyEncounter encounter;
    public final List answers;
    public final int type;

    public SurveyResponseCallback(SurveyRepository repository, SurveyEncounter encounter, List answers, int type) {
        this.repository = repository;
        this.encounter = encounter;
        this.answers = answers;
        this.type = type;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.b;
        if (body != null) {
            tk.a_2.a("Obtained response body: %s.", body.toString());
        }
        JsonObject jsonObject = response.b;
        // a status of "1" means the server accepted the encounter
        if (jsonObject != null && jsonObject.g("status") != null && jsonObject.g("status").toString().equals("1")) {
            // Set before the local save is built, so the stored encounter is marked synchronized.
            encounter.setIsSynchronized(true);
            // Both branches report to the same repository.saveCallback. Only the callable and the
            // error and completion handlers differ.
            new yg.x_2<>(new EncounterSaveCallable(this, encounter, answers, type))
                    .E(yh.a_2.c)
                    .x(yh.a_2.c)
                    .l(rg.a_2.d, new LocalSaveErrorConsumer(this, encounter, answers, type), rg.a_2.c, rg.a_2.c)
                    .l(rg.a_2.d, rg.a_2.d, new CentralSaveSuccessAction(this, jsonObject), rg.a_2.c)
                    .A(repository.saveCallback);
        } else {
            // Also reached when the body is null or has no status, so a missing reply is handled
            // like a rejection.
            new yg.x_2<>(new EncounterRetryCallable(this, encounter, answers, type))
                    .E(yh.a_2.c)
                    .x(yh.a_2.c)
                    .l(rg.a_2.d, new LocalSaveFailureConsumer(this, encounter, answers, type), rg.a_2.c, rg.a_2.c)
                    .l(rg.a_2.d, rg.a_2.d, new CentralSaveFallbackAction(this, jsonObject), rg.a_2.c)
                    .A(repository.saveCallback);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        tk.a_2.c(throwable, "Retrofit call failed. %s.", call.t0().toString());
        tk.a_2.a("Saving survey encounter and answers to local database.");
        // Uses the same encounter, answers and type as the failed request. An error here ends in
        // SaveErrorConsumer.
        new yg.x_2<>(new EncounterBackupCallable(this, encounter, answers, type))
                .E(yh.a_2.c)
                .x(yh.a_2.c)
                .l(rg.a_2.d, new SaveErrorConsumer(this, encounter, answers, type), rg.a_2.c, rg.a_2.c)
                .l(rg.a_2.d, rg.a_2.d, new LocalSaveSuccessAction(this), rg.a_2.c)
                .A(repository.saveCallback);
    }
}
