package app.injection;

import api.CheckAppApi;
import app.survey.data.SurveyRepositoryHolder;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Builds a new SurveyRepositoryHolder per call. Despite its name, repositoryProvider supplies the
 * CheckAppApi, not a repository.
 */
public final class NetworkExecutorFactory implements di.a_2 {
  public final AppModule module;

  public final di.a_2<CheckAppApi> repositoryProvider;

  public final di.a_2<Executor> executorProvider;

  public NetworkExecutorFactory(AppModule module, di.a_2<CheckAppApi> repositoryProvider,
      di.a_2<Executor> executorProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    CheckAppApi api = repositoryProvider.get();
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new SurveyRepositoryHolder(api, executor);
  }
}
