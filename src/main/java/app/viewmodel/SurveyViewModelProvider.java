/*
 * Creates a SurveyViewModel on every get by drawing one blood oxygen repository, one
 * SurveyRepository2, one SurveyRemoteSource and one SurveyRepository from the stored providers.
 * Building the view model at once runs its three blood oxygen repository calls, so each get has
 * effects on the repository beyond allocation.
 */
package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class SurveyViewModelProvider implements Provider {
  public final Provider<BloodOxygenRepository> bloodOxygenRepositoryProvider;

  public final Provider<SurveyRepository2> surveyRepository2Provider;

  public final Provider<SurveyRemoteSource> surveyRemoteSourceProvider;

  public final Provider<SurveyRepository> surveyRepositoryProvider;

  public SurveyViewModelProvider(
      Provider<BloodOxygenRepository> bloodOxygenRepositoryProvider,
      Provider<SurveyRepository2> surveyRepository2Provider,
      Provider<SurveyRemoteSource> surveyRemoteSourceProvider,
      Provider<SurveyRepository> surveyRepositoryProvider) {
    this.bloodOxygenRepositoryProvider = bloodOxygenRepositoryProvider;
    this.surveyRepository2Provider = surveyRepository2Provider;
    this.surveyRemoteSourceProvider = surveyRemoteSourceProvider;
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public Object get() {
    // The argument order follows the SurveyViewModel constructor. The providers are read only here
    // and never in the constructor, so a factory can be built before the repositories exist.
    return new SurveyViewModel(bloodOxygenRepositoryProvider.get(), surveyRepository2Provider.get(), surveyRemoteSourceProvider.get(), surveyRepositoryProvider.get());
  }
}
