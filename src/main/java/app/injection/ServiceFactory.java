/*
 * Three constructors each fix the index and decide what the shared fields hold. Index 0 builds a
 * ResetPasswordHelper from the Application, the CheckAppApi client and an Executor. Index 2 builds
 * a SurveyRepository2 from those same three plus the four survey DAO providers. Index 1 builds an
 * ElectrocardiographViewModel, reusing the three providers and module to supply an
 * ElectrocardiographRepository, a SurveyRepository2, a SurveyRemoteSource and a SurveyRepository.
 * Every get call creates a new object.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;
import app.survey.data.ElectrocardiographRepository;
import app.survey.data.ResetPasswordHelper;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.viewmodel.ElectrocardiographViewModel;

import dao.PersonSurveyDao;
import dao.SurveyDao;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class ServiceFactory implements Provider {
  public final int index;

  /**
   * Holds an AppModule for indexes 0 and 2, but the SurveyRepository provider for index 1.
   */
  public final Object module;

  public final Provider applicationProvider;

  public final Provider repositoryProvider;

  public final Provider executorProvider;

  /**
   * The three providers must yield an Application, a CheckAppApi and an Executor, in that order.
   */
  public ServiceFactory(AppModule module, Provider applicationProvider, Provider repositoryProvider,
      Provider executorProvider) {
    this.index = 0;
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
  }

  /**
   * For index 1, applicationProvider must yield an ElectrocardiographRepository,
   * repositoryProvider a SurveyRepository2 and executorProvider a SurveyRemoteSource, to match the
   * casts in get.
   */
  public ServiceFactory(Provider applicationProvider, Provider repositoryProvider,
      Provider executorProvider, Provider surveyRepositoryProvider) {
    this.index = 1;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
    this.module = surveyRepositoryProvider;
  }

  /**
   * These four DAO providers are set only by the index-2 constructor and stay null otherwise, and
   * only the index-2 branch reads them.
   */
  public Provider surveyDaoProvider;

  public Provider personSurveyDaoProvider;

  public Provider questionDaoProvider;

  public Provider choiceDaoProvider;

  /**
   * Sets index 2, which builds a SurveyRepository2 from the Application, the API client, the four survey DAOs and the
   * executor.
   */
  public ServiceFactory(AppModule module, Provider applicationProvider, Provider repositoryProvider,
      Provider surveyDaoProvider, Provider personSurveyDaoProvider, Provider questionDaoProvider,
      Provider choiceDaoProvider, Provider executorProvider) {
    this.index = 2;
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
    this.executorProvider = executorProvider;
    this.surveyDaoProvider = surveyDaoProvider;
    this.personSurveyDaoProvider = personSurveyDaoProvider;
    this.questionDaoProvider = questionDaoProvider;
    this.choiceDaoProvider = choiceDaoProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        AppModule appModule = (AppModule) module;
        Application application = (Application) applicationProvider.get();
        CheckAppApi api = (CheckAppApi) repositoryProvider.get();
        Executor executor = (Executor) executorProvider.get();
        // The module is checked only after all three providers have been called.
        Objects.requireNonNull(appModule);
        return new ResetPasswordHelper(application, api, executor);
      }
      case 2: {
        Application application = (Application) applicationProvider.get();
        CheckAppApi api = (CheckAppApi) repositoryProvider.get();
        Executor executor = (Executor) executorProvider.get();
        // This check runs after the API and executor providers but before any DAO provider, so a
        // null module means no DAO is fetched.
        Objects.requireNonNull(module);
        // Java evaluates the arguments left to right, so the DAOs are fetched in the order survey,
        // person survey, question, coded choice.
        return new SurveyRepository2(application, api, (SurveyDao) surveyDaoProvider.get(), (PersonSurveyDao) personSurveyDaoProvider.get(),
            (SurveyQuestionDao) questionDaoProvider.get(), (SurveyQuestionCodedChoiceDao) choiceDaoProvider.get(), executor);
      }
      default:
        // Serves index 1, the only value the constructors set besides 0 and 2, and calls its four
        // providers in argument order.
        return new ElectrocardiographViewModel((ElectrocardiographRepository) applicationProvider.get(), (SurveyRepository2) repositoryProvider.get(), (SurveyRemoteSource) executorProvider.get(), (SurveyRepository) ((Provider) module).get());
    }
  }
}
