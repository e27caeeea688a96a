/*
 * One provider class serves three bindings chosen by providerType. Type 0 builds a DeviceViewModel
 * and type 1 a PersonViewModel, each from two providers. Any other value treats provider as the
 * database source and dependency as an AppModule, and returns the step-count DAO. The two-argument
 * constructor fixes type 2. The three-argument one stores a Provider as dependency, which suits
 * only types 0 and 1, since the default branch casts dependency to AppModule.
 */
package app.viewmodel;

import app.injection.AppModule;
import app.survey.data.PasswordChangeConfig;
import app.survey.data.ElectrocardiographRepository;
import app.survey.data.PersonRepository;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.StepCountMeasurementDao;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Provides a {@link DeviceViewModel}, a {@link PersonViewModel} or a {@link StepCountMeasurementDao},
 * depending on the provider type.
 */
public final class ViewModelProvider implements Provider {
  public final int providerType;

  public final Provider provider;

  /**
   * Typed Object because types 0 and 1 store a Provider here, while type 2 stores an AppModule.
   */
  public final Object dependency;

  public ViewModelProvider(Provider provider, Provider dependencyProvider, int providerType) {
    this.providerType = providerType;

    this.provider = provider;
    this.dependency = dependencyProvider;
  }

  @Override
  public Object get() {
    switch (providerType) {
    // In both view model cases, provider yields the PersonRepository and dependency is used as a
    // Provider.
    case 0: return new DeviceViewModel((PersonRepository) provider.get(), (ElectrocardiographRepository) ((Provider) dependency).get());
    case 1: return new PersonViewModel((PersonRepository) provider.get(), (PasswordChangeConfig) ((Provider) dependency).get());
    // Any type other than 0 or 1 lands here; if dependency is not an AppModule, the cast throws
    // ClassCastException.
    default: {
      AppModule appModule = (AppModule) dependency;
      CheckAppRoomDatabase database = (CheckAppRoomDatabase) provider.get();
      Objects.requireNonNull(appModule);
      StepCountMeasurementDao dao = database.getStepCountMeasurementDao();
      // A null DAO becomes an immediate NullPointerException with this message instead of a null
      // return.
      Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
      return dao;
    }
    }
  }

  public ViewModelProvider(AppModule appModule, Provider databaseProvider) {
    this.providerType = 2;
    this.dependency = appModule;
    this.provider = databaseProvider;
  }
}
