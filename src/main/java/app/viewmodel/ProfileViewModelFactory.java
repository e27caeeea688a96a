/*
 * Creates a new ProfileViewModel on every get() call, passing the SurveyRepository2 its provider
 * returns at that moment.
 */
package app.viewmodel;

import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class ProfileViewModelFactory implements Provider {

  public final Provider<SurveyRepository2> surveyRepositoryProvider;

  public ProfileViewModelFactory(Provider<SurveyRepository2> surveyRepositoryProvider) {
    this.surveyRepositoryProvider = surveyRepositoryProvider;
  }

  @Override
  public Object get() {
    return new ProfileViewModel(surveyRepositoryProvider.get());
  }
}
