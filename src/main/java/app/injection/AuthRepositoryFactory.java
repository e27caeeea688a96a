package app.injection;

import android.app.Application;

import app.survey.data.PersonSurveyFillOutRepository;
import dao.PersonSurveyFillOutCountDao;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Builds a new PersonSurveyFillOutRepository on every call from the Application, the fill-out
 * count DAO and the executor. The module is checked only after all three providers have run.
 */
public final class AuthRepositoryFactory implements di.a_2 {
  public final AppModule module;

  public final di.a_2<Application> applicationProvider;

  public final di.a_2<PersonSurveyFillOutCountDao> dataProvider;

  public final di.a_2<Executor> executorProvider;

  public AuthRepositoryFactory(AppModule module, di.a_2<Application> applicationProvider,
      di.a_2<PersonSurveyFillOutCountDao> dataProvider, di.a_2<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    PersonSurveyFillOutCountDao dao = dataProvider.get();
    Executor executor = executorProvider.get();
    Objects.requireNonNull(module);
    return new PersonSurveyFillOutRepository(application, dao, executor);
  }
}
