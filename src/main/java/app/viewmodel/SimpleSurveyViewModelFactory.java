/*
 * Creates a new SimpleSurveyViewModel on every get() call, resolving the SurveyRepository2
 * provider at that moment.
 */
package app.viewmodel;

import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class SimpleSurveyViewModelFactory implements Provider {

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public SimpleSurveyViewModelFactory(Provider<SurveyRepository2> surveyRepositoryProvider) {
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public Object get() {
    return new SimpleSurveyViewModel(surveyRepositoryProvider.get());
  }
}
