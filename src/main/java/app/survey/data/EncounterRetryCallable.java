package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Its body is the same as the save and backup callables: buildWrapper with the repository,
 * encounter, answers and attempt number.
 */
public final class EncounterRetryCallable implements Callable {

    public final SurveyResponseCallback presenter;

    public final SurveyEncounter encounter;

    public final List<SurveyQuestionAnswer> answers;

    public final int attempt;

    public EncounterRetryCallable(final SurveyResponseCallback presenter, final SurveyEncounter encounter,
                        final List<SurveyQuestionAnswer> answers, final int attempt) {
        this.presenter = presenter;
        this.encounter = encounter;
        this.answers = answers;
        this.attempt = attempt;
    }

    @Override
    public Object call() {
        return SurveyRepository.buildWrapper(presenter.repository, encounter, answers, attempt);
    }
}
