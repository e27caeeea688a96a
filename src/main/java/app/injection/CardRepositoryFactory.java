package app.injection;

import android.app.Application;

import app.survey.data.ElectrocardiographRepository;
import dao.ElectrocardiographMeasurementDao;

import java.util.Objects;

/**
 * Builds a new ElectrocardiographRepository per get() call. Despite its name, repositoryProvider
 * supplies the DAO, not a repository.
 */
public final class CardRepositoryFactory implements di.a_2 {
  public final AppModule module;

  public final di.a_2<Application> applicationProvider;

  public final di.a_2<ElectrocardiographMeasurementDao> repositoryProvider;

  public CardRepositoryFactory(AppModule module, di.a_2<Application> applicationProvider,
      di.a_2<ElectrocardiographMeasurementDao> repositoryProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    ElectrocardiographMeasurementDao dao = repositoryProvider.get();
    // The module is checked only after both providers have run.
    Objects.requireNonNull(module);
    return new ElectrocardiographRepository(application, dao);
  }
}
