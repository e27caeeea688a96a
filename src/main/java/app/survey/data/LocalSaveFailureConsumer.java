/*
 * Error consumer used when saving a survey encounter locally fails. It logs the Throwable it
 * receives, hands the encounter, its answers and the attempt count to
 * SurveyRepository.logSaveFailure, and then shows the could-not-save string resource.
 */
package app.survey.data;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.List;
import timber.log.Timber;
import io.reactivex.functions.Consumer;

public final class LocalSaveFailureConsumer implements Consumer {

    public final SurveyResponseCallback presenter;

    public final SurveyEncounter encounter;

    public final List<SurveyQuestionAnswer> answers;

    public final int attempt;

    public LocalSaveFailureConsumer(final SurveyResponseCallback presenter,
                               final SurveyEncounter encounter,
                               final List<SurveyQuestionAnswer> answers,
                               final int attempt) {
        this.presenter = presenter;
        this.encounter = encounter;
        this.answers = answers;
        this.attempt = attempt;
    }

    @Override
    public void accept(final Object o) {
        // The cast assumes RxJava only passes errors here; any other object type fails with
        // ClassCastException before anything is logged.
        final Throwable throwable = (Throwable) o;
        Timber.e(throwable, "An error occurred while saving the survey encounter entity.");
        SurveyRepository.logSaveFailure(presenter.repository, encounter, answers, attempt);
        SurveyRepository.showMessage(presenter.repository, R.string.msg_encounter_could_not_be_saved_to_local_db);
    }
}
