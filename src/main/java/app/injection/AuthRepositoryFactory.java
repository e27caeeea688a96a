/*
 * Builds a new PersonSurveyFillOutRepository on each get call from the Application, the fill-out
 * count DAO and an Executor, each taken from its own provider, once the module has passed a null
 * check.
 */
package app.injection;

import android.app.Application;

import app.survey.data.PersonSurveyFillOutRepository;
import dao.PersonSurveyFillOutCountDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class AuthRepositoryFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public final Provider<PersonSurveyFillOutCountDao> dataProvider;

  public final Provider<Executor> executorProvider;

  public AuthRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<PersonSurveyFillOutCountDao> dataProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    // The providers are called in the order application, DAO, executor, all before the module
    // check, so an exception from any one of them stops construction at that point.
    Application application = applicationProvider.get();
    PersonSurveyFillOutCountDao dao = dataProvider.get();
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new PersonSurveyFillOutRepository(application, dao, executor);
  }
}
