/*
 * Creates a new WeightRangeViewModel on every get() call, resolving the WeightRepository provider
 * at that moment; get() returns Object through the raw Provider type.
 */
package app.viewmodel;

import app.survey.data.WeightRepository;
import javax.inject.Provider;

public final class WeightRangeViewModelFactory implements Provider {

  public final Provider<WeightRepository> weightRepositoryProvider;

  public WeightRangeViewModelFactory(Provider<WeightRepository> weightRepositoryProvider) {
    this.weightRepositoryProvider = weightRepositoryProvider;
  }

  @Override
  public Object get() {
    return new WeightRangeViewModel(weightRepositoryProvider.get());
  }
}
