/*
 * Builds a new EndpointConfig on each get call from the Application, the CheckAppApi client and an
 * Executor, each taken from its own provider, once the module has passed a null check.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.EndpointConfig;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class SyncDataSourceFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<CheckAppApi> dataProvider;

  public final Provider<Executor> executorProvider;

  public SyncDataSourceFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> dataProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    // The providers run in order application, API, executor, before the module check, so an
    // exception from any one stops construction at that point.
    Application application = applicationProvider.get();
    CheckAppApi api = dataProvider.get();
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new EndpointConfig(application, api, executor);
  }
}
