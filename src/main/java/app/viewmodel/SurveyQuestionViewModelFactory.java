/*
 * Builds a new SurveyQuestionViewModel on every get() call from four providers. It resolves each
 * provider at call time, so the model gets the instances current then. The constructor only stores
 * the providers. get() returns Object because the raw Provider type is implemented.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class SurveyQuestionViewModelFactory implements Provider {

  public final Provider<BloodPressureRepository> bloodPressureRepositoryProvider;

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public final Provider<SurveyRemoteSource> encounterRepositoryProvider;

  public final Provider<SurveyRepository> catalogRepositoryProvider;

  public SurveyQuestionViewModelFactory(
      Provider<BloodPressureRepository> bloodPressureRepositoryProvider,
      Provider<SurveyRepository2> surveyRepositoryProvider,
      Provider<SurveyRemoteSource> encounterRepositoryProvider,
      Provider<SurveyRepository> catalogRepositoryProvider) {
    this.bloodPressureRepositoryProvider = bloodPressureRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
    this.encounterRepositoryProvider = encounterRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  /**
   * Order must match the constructor: blood pressure repository, SurveyRepository2, remote source,
   * SurveyRepository.
   */
  @Override
  public Object get() {
    return new SurveyQuestionViewModel(
        bloodPressureRepositoryProvider.get(),
        surveyRepositoryProvider.get(),
        encounterRepositoryProvider.get(),
        catalogRepositoryProvider.get());
  }
}
