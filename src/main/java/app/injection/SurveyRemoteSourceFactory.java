/*
 * get() asks each of the five providers in constructor order, then checks the module. It passes
 * the results straight, in that same order, to the SurveyRemoteSource constructor, and keeps none
 * of them between calls.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.SurveyRemoteSource;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Builds a new SurveyRemoteSource on every call from the Application, the API client, the question and coded-choice
 * DAOs and the executor.
 */
public final class SurveyRemoteSourceFactory implements Provider {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  /**
   * Yields the CheckAppApi client, which becomes the second SurveyRemoteSource argument.
   */
  public final Provider<CheckAppApi> repositoryProvider;

  public final Provider<SurveyQuestionDao> questionDaoProvider;

  /**
   * Yields the coded-choice DAO, passed right after the question DAO.
   */
  public final Provider<SurveyQuestionCodedChoiceDao> choiceDaoProvider;

  public final Provider<Executor> executorProvider;

  public SurveyRemoteSourceFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> repositoryProvider, Provider<SurveyQuestionDao> questionDaoProvider,
      Provider<SurveyQuestionCodedChoiceDao> choiceDaoProvider, Provider<Executor> executorProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.questionDaoProvider = questionDaoProvider;
    this.choiceDaoProvider = choiceDaoProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Object get() {
    Application application = applicationProvider.get();
    CheckAppApi api = repositoryProvider.get();
    SurveyQuestionDao questionDao = questionDaoProvider.get();
    SurveyQuestionCodedChoiceDao choiceDao = choiceDaoProvider.get();
    Executor executor = executorProvider.get();
    // The module is checked only after all five providers have run. A missing module therefore
    // still triggers whatever work those providers do before the NullPointerException is thrown.
    Objects.requireNonNull(module);
    return new SurveyRemoteSource(application, api, questionDao, choiceDao, executor);
  }
}
