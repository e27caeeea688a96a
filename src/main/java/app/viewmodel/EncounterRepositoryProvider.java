/*
 * get() returns a new EndpointsViewModel built from the provider's current SurveyRepositoryHolder,
 * one instance per call.
 */
package app.viewmodel;

import app.survey.data.SurveyRepositoryHolder;
import javax.inject.Provider;

public final class EncounterRepositoryProvider implements Provider {

  public final Provider<SurveyRepositoryHolder> repositoryProvider;

  public EncounterRepositoryProvider(Provider<SurveyRepositoryHolder> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    return new EndpointsViewModel(repositoryProvider.get());
  }
}
