/*
 * Asks for the application before the DAO and passes both, in that order, to the WeightRepository
 * constructor.
 */
package app.injection;

import android.app.Application;

import app.survey.data.WeightRepository;
import dao.WeightMeasurementDao;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Builds a new WeightRepository per get() call from the Application and the WeightMeasurementDao.
 * The module is checked only after both providers have run.
 */
public final class WeightRepositoryFactory implements Provider {
  /**
   * Only null-checked, never otherwise read. A null module makes get() throw a
   * NullPointerException.
   */
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<WeightMeasurementDao> daoProvider;

  public WeightRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<WeightMeasurementDao> daoProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    WeightMeasurementDao dao = daoProvider.get();
    Objects.requireNonNull(module);
    return new WeightRepository(application, dao);
  }
}
