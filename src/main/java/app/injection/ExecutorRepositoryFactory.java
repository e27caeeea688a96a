/*
 * Builds a new PlayerCreationHelper on each get call from the Application, the CheckAppApi client
 * and an Executor, each taken from its own provider, once the module has passed a null check.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.PlayerCreationHelper;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class ExecutorRepositoryFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<CheckAppApi> repositoryProvider;

  public final Provider<Executor> executorProvider;

  public ExecutorRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> repositoryProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    // The three providers run in order before the null check, so an exception from any one stops
    // construction at that point.
    Application application = applicationProvider.get();
    CheckAppApi api = repositoryProvider.get();
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new PlayerCreationHelper(application, api, executor);
  }
}
