package app.injection;

import android.app.Application;

import app.survey.data.DaoProvider;

import java.util.Objects;
import javax.inject.Provider;

public final class DaoProviderFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public DaoProviderFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    Objects.requireNonNull(module);
    return new DaoProvider(application);
  }
}
