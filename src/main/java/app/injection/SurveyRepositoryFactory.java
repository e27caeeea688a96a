/*
 * get() calls the six providers in the order the SurveyRepository constructor takes its arguments,
 * checks the module last, and builds a fresh repository with no caching. Every provider is typed,
 * so no casts are needed.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.SurveyRepository;
import dao.StepCountMeasurementDao;
import dao.SurveyEncounterDao;
import dao.SurveyQuestionAnswerDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Builds a new SurveyRepository on every call from the Application, the API client, the encounter, answer and
 * step-count DAOs and the executor.
 */
public final class SurveyRepositoryFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  /**
   * Yields the CheckAppApi client, not a repository. It becomes the second SurveyRepository
   * argument.
   */
  public final Provider<CheckAppApi> repositoryProvider;

  public final Provider<SurveyEncounterDao> encounterDaoProvider;

  public final Provider<SurveyQuestionAnswerDao> answerDaoProvider;

  /**
   * Yields the step-count DAO, passed fifth, after the answer DAO and before the executor.
   */
  public final Provider<StepCountMeasurementDao> stepCountDaoProvider;

  public final Provider<Executor> executorProvider;

  public SurveyRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> repositoryProvider, Provider<SurveyEncounterDao> encounterDaoProvider,
      Provider<SurveyQuestionAnswerDao> answerDaoProvider, Provider<StepCountMeasurementDao> stepCountDaoProvider,
      Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.encounterDaoProvider = encounterDaoProvider;
    this.answerDaoProvider = answerDaoProvider;
    this.stepCountDaoProvider = stepCountDaoProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    CheckAppApi api = repositoryProvider.get();
    SurveyEncounterDao encounterDao = encounterDaoProvider.get();
    SurveyQuestionAnswerDao answerDao = answerDaoProvider.get();
    StepCountMeasurementDao stepCountDao = stepCountDaoProvider.get();
    Executor executor = executorProvider.get();
    // Reached only after every provider has run. A null module then throws a NullPointerException
    // and the fetched values are dropped.
    Objects.requireNonNull(module);
    return new SurveyRepository(application, api, encounterDao, answerDao, stepCountDao, executor);
  }
}
