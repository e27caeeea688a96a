/*
 * Builds a new BloodPressureViewModel on every get() call from five injected providers. The
 * providers are resolved at that call, not in the constructor, so each model gets the instances
 * current then. get() returns Object because the class implements the raw Provider type.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class BloodPressureViewModelFactory implements Provider {

  public final Provider<BloodPressureRepository> bloodPressureRepositoryProvider;

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public final Provider<SurveyRemoteSource> encounterRepositoryProvider;

  public final Provider<SurveyRepository> catalogRepositoryProvider;

  public final Provider<PersonSurveyFillOutRepository> fillOutRepositoryProvider;

  public BloodPressureViewModelFactory(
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
   * Argument order follows the view model constructor; the SurveyRemoteSource fills its
   * encounterRepository slot.
   */
  @Override
  public Object get() {
    return new BloodPressureViewModel(
        bloodPressureRepositoryProvider.get(),
        surveyRepositoryProvider.get(),
        encounterRepositoryProvider.get(),
        catalogRepositoryProvider.get(),
        fillOutRepositoryProvider.get());
  }
}
