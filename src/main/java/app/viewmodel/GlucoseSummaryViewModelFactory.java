/*
 * Builds a new GlucoseSummaryViewModel on every get() call from four injected providers, resolving
 * each provider at that moment. The result is returned as Object because the raw Provider type is
 * implemented.
 */
package app.viewmodel;

import app.survey.data.GlucoseLevelRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class GlucoseSummaryViewModelFactory implements Provider {

  public final Provider<GlucoseLevelRepository> glucoseRepositoryProvider;

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public final Provider<SurveyRemoteSource> encounterRepositoryProvider;

  public final Provider<SurveyRepository> catalogRepositoryProvider;

  public GlucoseSummaryViewModelFactory(
      Provider<GlucoseLevelRepository> glucoseRepositoryProvider,
      Provider<SurveyRepository2> surveyRepositoryProvider,
      Provider<SurveyRemoteSource> encounterRepositoryProvider,
      Provider<SurveyRepository> catalogRepositoryProvider) {
    this.glucoseRepositoryProvider = glucoseRepositoryProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
    this.encounterRepositoryProvider = encounterRepositoryProvider;
    this.catalogRepositoryProvider = catalogRepositoryProvider;
  }

  /**
   * The order must match the constructor: glucose repository, SurveyRepository2, remote source,
   * SurveyRepository.
   */
  @Override
  public Object get() {
    return new GlucoseSummaryViewModel(
        glucoseRepositoryProvider.get(),
        surveyRepositoryProvider.get(),
        encounterRepositoryProvider.get(),
        catalogRepositoryProvider.get());
  }
}
