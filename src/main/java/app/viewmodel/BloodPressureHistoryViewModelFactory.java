/*
 * Builds a new BloodPressureHistoryViewModel on every get() call from five injected providers.
 * Each dependency is pulled at creation time, not when the factory is built, so the model gets
 * whatever instance each provider returns at that moment. The raw Provider type makes get() return
 * Object, so callers must cast the result.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class BloodPressureHistoryViewModelFactory implements Provider {

  public final Provider<BloodPressureRepository> bloodPressureRepositoryProvider;

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public final Provider<SurveyRemoteSource> encounterRepositoryProvider;

  public final Provider<SurveyRepository> catalogRepositoryProvider;

  public final Provider<PersonSurveyFillOutRepository> fillOutRepositoryProvider;

  public BloodPressureHistoryViewModelFactory(
      Provider<BloodPressureRepository> bloodPressureRepositoryProvider,
      Provider<SurveyRepository2> surveyRepositoryProvider,
      Provider<SurveyRemoteSource> encounterRepositoryProvider,
      Provider<SurveyRepository> catalogRepositoryProvider,
      Provider<PersonSurveyFillOutRepository> fillOutRepositoryProvider) {
    this.bloodPressureRepositoryProvider = bloodPressureRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
    this.encounterRepositoryProvider = encounterRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
    this.fillOutRepositoryProvider = fillOutRepositoryProvider;
  }

  /**
   * Argument order must match the view model constructor: blood pressure repository,
   * SurveyRepository2, remote source, SurveyRepository, fill-out repository. The remote source
   * fills the encounterRepository parameter.
   */
  @Override
  public Object get() {
    return new BloodPressureHistoryViewModel(
        bloodPressureRepositoryProvider.get(),
        surveyRepositoryProvider.get(),
        encounterRepositoryProvider.get(),
        catalogRepositoryProvider.get(),
        fillOutRepositoryProvider.get());
  }
}
