package app.survey.data;

import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.R;

import app.pipeline.DataReadyTask;

/**
 * Runs when the server did not save the encounter. The local save has already succeeded by this
 * point.
 */
public final class CentralSaveFallbackAction implements pg.a_2 {

    public final SurveyResponseCallback presenter;

    public final w8.s_2 response;

    public CentralSaveFallbackAction(final SurveyResponseCallback presenter,
                                final w8.s_2 response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void run() {
        tk.a_2.a("Survey encounter and answers not saved in Central Platform. " +
                "Both saved to local database.");
        // With no response there is no server message, so the local-save success text is shown
        // instead.
        if (response != null) {
            tk.a_2.a(response.g("mensaje").f());
            final String message = response.g("mensaje").f();
            // Show the server's message on the main thread.
            new Handler(Looper.getMainLooper()).post(new DataReadyTask(message, 12));
        } else {
            tk.a_2.a("Retrofit 2 Response was null.");
            SurveyRepository.showMessage(presenter.repository, R.string.msg_encounter_succesfully_saved_to_local_db);
        }
    }
}
