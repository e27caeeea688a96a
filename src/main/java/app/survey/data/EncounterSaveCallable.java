/*
 * Callable holding an encounter, its answers and an attempt count that, when called, returns what
 * SurveyRepository.buildWrapper builds from them with the callback's repository.
 */
package app.survey.data;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.List;
import java.util.concurrent.Callable;

public final class EncounterSaveCallable implements Callable {

  public final SurveyResponseCallback presenter;

  public final SurveyEncounter encounter;

  public final List<SurveyQuestionAnswer> answers;

  /**
   * Forwarded unchanged to buildWrapper; this class neither checks nor changes it.
   */
  public final int attempt;

  public EncounterSaveCallable(final SurveyResponseCallback presenter, final SurveyEncounter encounter,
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
