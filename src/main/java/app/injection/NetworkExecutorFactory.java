/*
 * Builds a new SurveyRepositoryHolder on each get call from the CheckAppApi client and an
 * Executor. It needs no Application, and the module only has to be non-null.
 */
package app.injection;

import api.CheckAppApi;
import app.survey.data.SurveyRepositoryHolder;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class NetworkExecutorFactory implements Provider {
  public final AppModule module;

  public final Provider<CheckAppApi> repositoryProvider;

  public final Provider<Executor> executorProvider;

  public NetworkExecutorFactory(AppModule module, Provider<CheckAppApi> repositoryProvider,
      Provider<Executor> executorProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    CheckAppApi api = repositoryProvider.get();
    // The API provider runs before the executor provider, and both run before the module check.
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new SurveyRepositoryHolder(api, executor);
  }
}
