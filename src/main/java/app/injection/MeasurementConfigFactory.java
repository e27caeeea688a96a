/*
 * The constructor used fixes the form. The first stores the module and three providers; the second
 * leaves module null and stores four. get() tests module for null to choose the branch and casts
 * providers by position, so the array order must match each constructor's argument order.
 */
package app.injection;

import android.app.Application;

import api.CheckAppApi;

import app.survey.data.MeasurementConfig;
import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.viewmodel.StepCountViewModel;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

/**
 * Two forms: the one led by the module gives MeasurementConfig; the one of four repositories
 * gives a new StepCountViewModel on each call.
 */
public final class MeasurementConfigFactory implements Provider {
  public final AppModule module;

  /**
   * Holds three entries for MeasurementConfig or four for StepCountViewModel. Positions 0 to 3 map
   * to the target constructor's arguments in order.
   */
  public final Provider[] providers;

  public MeasurementConfigFactory(AppModule module, Provider<Application> applicationProvider,
      Provider<CheckAppApi> apiProvider, Provider<Executor> executorProvider) {
    // This form needs a non-null module. With null, get() would take the view-model branch, read
    // providers[3] and throw ArrayIndexOutOfBoundsException on this three-entry array.
    this.module = module;
    this.providers = new Provider[] {applicationProvider, apiProvider, executorProvider};
  }

  public MeasurementConfigFactory(Provider<StepCountRepository> stepCountRepositoryProvider,
      Provider<SurveyRepository2> surveyRepository2Provider,
      Provider<SurveyRemoteSource> surveyRemoteSourceProvider,
      Provider<SurveyRepository> surveyRepositoryProvider) {
    this.module = null;
    this.providers = new Provider[] {stepCountRepositoryProvider, surveyRepository2Provider,
        surveyRemoteSourceProvider, surveyRepositoryProvider};
  }

  @Override
  public Object get() {
    if (module == null) {
      return new StepCountViewModel((StepCountRepository) providers[0].get(),
          (SurveyRepository2) providers[1].get(), (SurveyRemoteSource) providers[2].get(),
          (SurveyRepository) providers[3].get());
    }
    Objects.requireNonNull(module);
    return new MeasurementConfig((Application) providers[0].get(), (CheckAppApi) providers[1].get(),
        (Executor) providers[2].get());
  }
}
