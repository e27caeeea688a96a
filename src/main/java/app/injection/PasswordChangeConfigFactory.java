/*
 * Returns a new PasswordChangeConfig on each get(), built from the application, the API client and
 * the executor.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;

import app.survey.data.PasswordChangeConfig;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class PasswordChangeConfigFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<CheckAppApi> apiProvider;

  public final Provider<Executor> executorProvider;

  public PasswordChangeConfigFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> apiProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    // Here the module is checked before any provider runs, so a null module throws without
    // touching them.
    Objects.requireNonNull(module);
    return new PasswordChangeConfig(applicationProvider.get(), apiProvider.get(), executorProvider.get());
  }
}
