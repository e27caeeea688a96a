/*
 * Builds a new GlucoseLevelRepository on each get call from the Application and a GlucoseLevelDao,
 * once the module has passed a null check.
 */
package app.injection;

import android.app.Application;

import app.survey.data.GlucoseLevelRepository;
import dao.GlucoseLevelDao;

import java.util.Objects;
import javax.inject.Provider;

public final class ConfigRepositoryFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  /**
   * Supplies the DAO, which is fetched again on every get call.
   */
  public final Provider<GlucoseLevelDao> configProvider;

  public ConfigRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<GlucoseLevelDao> configProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    GlucoseLevelDao dao = configProvider.get();
    Objects.requireNonNull(module);
    return new GlucoseLevelRepository(application, dao);
  }
}
