/*
 * Creates a new WeightViewModel2 on every get() call, passing the WeightRepository its provider
 * returns then.
 */
package app.viewmodel;

import app.survey.data.WeightRepository;
import javax.inject.Provider;

public final class WeightViewModelFactory2 implements Provider {

  public final Provider<WeightRepository> weightRepositoryProvider;

  public WeightViewModelFactory2(Provider<WeightRepository> weightRepositoryProvider) {
    this.weightRepositoryProvider = weightRepositoryProvider;
  }

  @Override
  public Object get() {
    return new WeightViewModel2(weightRepositoryProvider.get());
  }
}
