package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public final class SurveyViewModelProvider implements di.a_2 {
  /**
   * One provider per SurveyViewModel constructor parameter, listed in the same order.
   */
  public final di.a_2<BloodOxygenRepository> bloodOxygenRepositoryProvider;

  public final di.a_2<SurveyRepository2> surveyRepository2Provider;

  public final di.a_2<SurveyRemoteSource> surveyRemoteSourceProvider;

  public final di.a_2<SurveyRepository> surveyRepositoryProvider;

  public SurveyViewModelProvider(
      di.a_2<BloodOxygenRepository> bloodOxygenRepositoryProvider,
      di.a_2<SurveyRepository2> surveyRepository2Provider,
      di.a_2<SurveyRemoteSource> surveyRemoteSourceProvider,
      di.a_2<SurveyRepository> surveyRepositoryProvider) {
    this.bloodOxygenRepositoryProvider = bloodOxygenRepositoryProvider;
    this.surveyRepository2Provider = surveyRepository2Provider;
    this.surveyRemoteSourceProvider = surveyRemoteSourceProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  /**
   * Builds a new SurveyViewModel per call. All four argument types are distinct, so reordering
   * them will not compile.
   */
  @Override
  public Object get() {
    return new SurveyViewModel(bloodOxygenRepositoryProvider.get(), surveyRepository2Provider.get(), surveyRemoteSourceProvider.get(), surveyRepositoryProvider.get());
  }
}
