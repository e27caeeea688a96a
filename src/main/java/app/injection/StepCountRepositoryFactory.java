/*
 * The constructor fixes kind and fills first, second and third, whose meaning depends on kind.
 * get() branches on kind and casts each provider's result to the type that form expects, building
 * a new object on every call.
 */
package app.injection;

import android.app.Application;

import app.survey.data.PersonHolder;
import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.viewmodel.SurveyEncounterViewModel;
import dao.StepCountMeasurementDao;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Two providers under one name, told apart by the constructor. The form led by the module builds a
 * new StepCountRepository per get() call from the Application and the StepCountMeasurementDao. The
 * form taking the remote source, the survey repository and the person holder builds a new
 * SurveyEncounterViewModel.
 */
public final class StepCountRepositoryFactory implements Provider {
  /** 0 for the repository form, 1 for the view-model form. */
  public final int kind;

  public final AppModule module;

  /**
   * For kind 0 this is the Application provider; for kind 1, the SurveyRemoteSource provider.
   */
  public final Provider first;

  /**
   * For kind 0 this is the StepCountMeasurementDao provider; for kind 1, the SurveyRepository
   * provider.
   */
  public final Provider second;

  /**
   * Null for kind 0, which never reads it. For kind 1 this is the PersonHolder provider.
   */
  public final Provider third;

  public StepCountRepositoryFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<StepCountMeasurementDao> daoProvider) {
    this.kind = 0;
    this.module = module;
    this.first = applicationProvider;
    this.second = daoProvider;
    this.third = null;
  }

  public StepCountRepositoryFactory(Provider<SurveyRemoteSource> remoteSourceProvider,
      Provider<SurveyRepository> surveyRepositoryProvider, Provider<PersonHolder> personHolderProvider) {
    this.kind = 1;
    this.module = null;
    this.first = remoteSourceProvider;
    this.second = surveyRepositoryProvider;
    this.third = personHolderProvider;
  }

  @Override
  public Object get() {
    // The view-model form does no module check, since module is null there.
    if (kind == 1) {
      return new SurveyEncounterViewModel((SurveyRemoteSource) first.get(),
          (SurveyRepository) second.get(), (PersonHolder) third.get());
    }
    Application application = (Application) first.get();
    StepCountMeasurementDao dao = (StepCountMeasurementDao) second.get();
    // The module is checked after both providers have run, so a null module throws only once the
    // application and DAO have been fetched.
    Objects.requireNonNull(module);
    return new StepCountRepository(application, dao);
  }
}
