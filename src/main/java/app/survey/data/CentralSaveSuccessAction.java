package app.survey.data;

import android.os.Handler;
import android.os.Looper;

import app.pipeline.DataReadyTask;

/**
 * Runs after the server accepted the encounter. Unlike in the fallback action, response is used
 * here without a null check.
 */
public final class CentralSaveSuccessAction implements pg.a_2 {

    public final SurveyResponseCallback presenter;

    public final w8.s_2 response;

    public CentralSaveSuccessAction(final SurveyResponseCallback presenter,
                             final w8.s_2 response) {
        this.presenter = presenter;
        this.response = response;
    }

    @Override
    public void run() {
        tk.a_2.a("Survey encounter and answers saved in Central Platform. " +
                "Both saved to local database.");
        // response must contain "mensaje", or this line throws.
        tk.a_2.a(response.g("mensaje").f());
        final String message = response.g("mensaje").f();
        // Show the server's message on the main thread.
        new Handler(Looper.getMainLooper()).post(new DataReadyTask(message, 12));
    }
}
