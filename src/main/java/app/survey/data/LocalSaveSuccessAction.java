package app.survey.data;

import com.lordalia.app.health.checkapp.R;

public final class LocalSaveSuccessAction implements pg.a_2 {

    public final SurveyResponseCallback presenter;

    public LocalSaveSuccessAction(final SurveyResponseCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        tk.a_2.a("Survey encounter and answers saved to local database.");
        // This reports only the local database result; the server is not mentioned.
        SurveyRepository.showMessage(presenter.repository, R.string.msg_encounter_succesfully_saved_to_local_db);
    }
}
