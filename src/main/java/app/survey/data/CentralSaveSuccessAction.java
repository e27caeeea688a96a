/*
 * RxJava completion action run once the encounter and answers reached both the central platform
 * and local storage. It logs that outcome and forwards the server's "mensaje" string to a
 * DataReadyTask posted on the main looper.
 */
package app.survey.data;

import android.os.Handler;
import android.os.Looper;

import app.pipeline.DataReadyTask;
import timber.log.Timber;
import com.google.gson.JsonObject;
import io.reactivex.functions.Action;

public final class CentralSaveSuccessAction implements Action {

    public final SurveyResponseCallback presenter;

    public final JsonObject response;

    public CentralSaveSuccessAction(final SurveyResponseCallback presenter,
                             final JsonObject response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void run() {
        Timber.d("Survey encounter and answers saved in Central Platform. " +
                "Both saved to local database.");
        // Unlike the fallback action there is no null check, so response must be non-null and
        // contain a "mensaje" member.
        Timber.d(response.get("mensaje").getAsString());
        final String message = response.get("mensaje").getAsString();
        // Show the server's message on the main thread.
        new Handler(Looper.getMainLooper()).post(new DataReadyTask(message, 12));
    }
}
