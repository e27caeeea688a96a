package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.gson.JsonObject;

import java.util.List;
import timber.log.Timber;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles the Retrofit reply to a survey-encounter upload. Every path saves the encounter and
 * answers locally on the RxJava io scheduler and hands the result to the repository's
 * saveCallback. An accepted response first marks the encounter synchronized. Any other response
 * runs a separate callable and handler set, and a transport failure runs a backup chain whose
 * errors go to SaveErrorConsumer. The success and fallback completion actions receive the response
 * JSON, so they can use the server's reply.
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
        // The body is logged only when present; a non-2xx reply has a null body and goes to the
        // else branch.
        JsonObject body = response.body();
        if (body != null) {
            Timber.d("Obtained response body: %s.", body.toString());
        }
        JsonObject jsonObject = response.body();
        // a status of "1" means the server accepted the encounter
        if (jsonObject != null && jsonObject.get("status") != null && jsonObject.get("status").toString().equals("1")) {
            // Set before the callable is built so the locally stored encounter records that the
            // server already has it.
            encounter.setIsSynchronized(true);
            // subscribeOn moves the database work off the thread that delivers Retrofit callbacks,
            // which on Android is the main thread.
            Observable.fromCallable(new EncounterSaveCallable(this, encounter, answers, type))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnError(new LocalSaveErrorConsumer(this, encounter, answers, type))
                    .doOnComplete(new CentralSaveSuccessAction(this, jsonObject))
                    .subscribe(repository.saveCallback);
        } else {
            Observable.fromCallable(new EncounterRetryCallable(this, encounter, answers, type))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnError(new LocalSaveFailureConsumer(this, encounter, answers, type))
                    .doOnComplete(new CentralSaveFallbackAction(this, jsonObject))
                    .subscribe(repository.saveCallback);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        // Reached on network or conversion failure, so no server reply exists and the encounter is
        // kept locally only.
        Timber.e(throwable, "Retrofit call failed. %s.", call.request().toString());
        Timber.d("Saving survey encounter and answers to local database.");
        Observable.fromCallable(new EncounterBackupCallable(this, encounter, answers, type))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .doOnError(new SaveErrorConsumer(this, encounter, answers, type))
                .doOnComplete(new LocalSaveSuccessAction(this))
                .subscribe(repository.saveCallback);
    }
}
