package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.PasswordChangeConfig;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Builds a new PasswordChangeConfig on every get() call, calling each of the three providers once,
 * in constructor argument order.
 */
public final class SyncRepositoryFactory implements di.a_2 {
  public final AppModule module;

  public final di.a_2<Application> applicationProvider;

  public final di.a_2<CheckAppApi> dataProvider;

  public final di.a_2<Executor> executorProvider;

  public SyncRepositoryFactory(AppModule module, di.a_2<Application> applicationProvider,
      di.a_2<CheckAppApi> dataProvider, di.a_2<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    CheckAppApi api = dataProvider.get();
    Executor executor = executorProvider.get();
    // The module is checked only after all three providers have run.
    Objects.requireNonNull(module);
    return new PasswordChangeConfig(application, api, executor);
  }
}
