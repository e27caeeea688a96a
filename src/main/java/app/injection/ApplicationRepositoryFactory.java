/*
 * Builds a new repository on each get call from the Application and a DAO, choosing the type by
 * index. Index 0 pairs a BloodPressureMeasurementDao with a BloodPressureRepository, and any other
 * value pairs a HeartbeatRateDao with a HeartbeatRateRepository. The module is only checked for
 * null.
 */
package app.injection;

import android.app.Application;

import app.survey.data.BloodPressureRepository;
import app.survey.data.HeartbeatRateRepository;
import dao.BloodPressureMeasurementDao;
import dao.HeartbeatRateDao;

import java.util.Objects;
import javax.inject.Provider;

public final class ApplicationRepositoryFactory implements Provider {
  public final int index;

  public final AppModule module;

  public final Provider applicationProvider;

  /**
   * Must yield the DAO type that matches index, because get casts it without checking and a
   * mismatch throws ClassCastException.
   */
  public final Provider dependencyProvider;

  public ApplicationRepositoryFactory(AppModule module, Provider applicationProvider,
      Provider dependencyProvider, int index) {
    this.index = index;
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Application application = (Application) applicationProvider.get();
        BloodPressureMeasurementDao dao = (BloodPressureMeasurementDao) dependencyProvider.get();
        // Both providers have already been called when this null check runs, so any work they do
        // still happens even when the module is null.
        Objects.requireNonNull(module);
        return new BloodPressureRepository(application, dao);
      }
      default: {
        Application application = (Application) applicationProvider.get();
        HeartbeatRateDao dao = (HeartbeatRateDao) dependencyProvider.get();
        Objects.requireNonNull(module);
        return new HeartbeatRateRepository(application, dao);
      }
    }
  }
}
