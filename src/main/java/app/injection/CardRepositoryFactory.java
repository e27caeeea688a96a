/*
 * Builds a new ElectrocardiographRepository on each get call from the Application and an
 * ElectrocardiographMeasurementDao, each taken from its provider. The module has to be non-null
 * but is otherwise unused.
 */
package app.injection;

import android.app.Application;

import app.survey.data.ElectrocardiographRepository;
import dao.ElectrocardiographMeasurementDao;

import java.util.Objects;
import javax.inject.Provider;

public final class CardRepositoryFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  /**
   * Supplies the DAO passed as the repository's second constructor argument.
   */
  public final Provider<ElectrocardiographMeasurementDao> repositoryProvider;

  public CardRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<ElectrocardiographMeasurementDao> repositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    ElectrocardiographMeasurementDao dao = repositoryProvider.get();
    // Checked only after both providers have been called.
    Objects.requireNonNull(module);
    return new ElectrocardiographRepository(application, dao);
  }
}
