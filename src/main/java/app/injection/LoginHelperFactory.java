/*
 * The constructor fixes the index once, and each get() uses it to pick a branch that reads the
 * four provider fields and builds a new object. The field names fit only index 0. For index 1, the
 * same fields carry the first four view-model dependencies and module carries the provider of the
 * fifth. Every value is cast from a raw provider, so a wrongly ordered argument list fails only in
 * get(), with a ClassCastException.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.BloodOxygenRepository;
import app.survey.data.LoginHelper;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.viewmodel.BloodOxygenDetailViewModel;
import dao.PersonDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Index 0 builds a new LoginHelper on every call from the Application, the API client, the PersonDao and the
 * executor. The second constructor sets index 1, which builds a BloodOxygenDetailViewModel.
 */
public final class LoginHelperFactory implements Provider {
  public final int index;

  /**
   * Holds the AppModule for index 0, or the PersonSurveyFillOutRepository provider for index 1.
   */
  public final Object module;

  /**
   * Index 0 yields the Application; index 1 yields the BloodOxygenRepository.
   */
  public final Provider applicationProvider;

  /**
   * Index 0 yields the CheckAppApi; index 1 yields the SurveyRepository2.
   */
  public final Provider repositoryProvider;

  /**
   * Index 0 yields the PersonDao; index 1 yields the SurveyRemoteSource.
   */
  public final Provider daoProvider;

  /**
   * Index 0 yields the Executor; index 1 yields the SurveyRepository.
   */
  public final Provider executorProvider;

  public LoginHelperFactory(AppModule module, Provider applicationProvider, Provider repositoryProvider,
      Provider daoProvider, Provider executorProvider) {
    this.index = 0;
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.daoProvider = daoProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * Sets index 1. The providers must yield, in order, a BloodOxygenRepository, a SurveyRepository2, a
   * SurveyRemoteSource, a SurveyRepository and a PersonSurveyFillOutRepository.
   */
  public LoginHelperFactory(Provider applicationProvider, Provider repositoryProvider, Provider daoProvider,
      Provider executorProvider, Provider fillOutRepositoryProvider) {
    this.index = 1;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.daoProvider = daoProvider;
    this.executorProvider = executorProvider;
    this.module = fillOutRepositoryProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Application application = (Application) applicationProvider.get();
        CheckAppApi api = (CheckAppApi) repositoryProvider.get();
        PersonDao dao = (PersonDao) daoProvider.get();
        Executor executor = (Executor) executorProvider.get();
        // The module is checked only after all four providers have run, and a null module then
        // throws a NullPointerException.
        Objects.requireNonNull((AppModule) module);
        return new LoginHelper(application, api, dao, executor);
      }
      // Index 1 does no module check. Here module is unwrapped as a Provider and asked last, for
      // the fill-out repository.
      default:
        return new BloodOxygenDetailViewModel((BloodOxygenRepository) applicationProvider.get(), (SurveyRepository2) repositoryProvider.get(),
            (SurveyRemoteSource) daoProvider.get(), (SurveyRepository) executorProvider.get(),
            (PersonSurveyFillOutRepository) ((Provider) module).get());
    }
  }
}
