/*
 * RxJava completion action for the case where the encounter and answers were kept locally but not
 * on the central platform. It logs that outcome, then either hands the server's "mensaje" string
 * to a DataReadyTask posted to the main looper or, with no response, shows the saved-locally
 * string resource through the repository reached via the callback.
 */
package app.survey.data;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.R;

import app.pipeline.DataReadyTask;
import timber.log.Timber;
import com.google.gson.JsonObject;
import io.reactivex.functions.Action;

public final class CentralSaveFallbackAction implements Action {

    public final SurveyResponseCallback presenter;

    public final JsonObject response;

    public CentralSaveFallbackAction(final SurveyResponseCallback presenter,
                                final JsonObject response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void run() {
        Timber.d("Survey encounter and answers not saved in Central Platform. " +
                "Both saved to local database.");
        // A present response must carry a "mensaje" member, since Gson's get returns null for a
        // missing key and getAsString would then throw.
        if (response != null) {
            Timber.d(response.get("mensaje").getAsString());
            final String message = response.get("mensaje").getAsString();
            // Show the server's message on the main thread.
            new Handler(Looper.getMainLooper()).post(new DataReadyTask(message, 12));
        } else {
            Timber.d("Retrofit 2 Response was null.");
            SurveyRepository.showMessage(presenter.repository, R.string.msg_encounter_succesfully_saved_to_local_db);
        }
    }
}
