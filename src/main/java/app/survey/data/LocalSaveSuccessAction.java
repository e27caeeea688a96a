/*
 * Completion action for a successful local save. It logs the save and shows the saved-locally
 * string resource through the repository reached via the callback.
 */
package app.survey.data;

import com.lordalia.app.health.checkapp.R;
import timber.log.Timber;
import io.reactivex.functions.Action;

public final class LocalSaveSuccessAction implements Action {

    public final SurveyResponseCallback presenter;

    public LocalSaveSuccessAction(final SurveyResponseCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        Timber.d("Survey encounter and answers saved to local database.");
        SurveyRepository.showMessage(presenter.repository, R.string.msg_encounter_succesfully_saved_to_local_db);
    }
}
