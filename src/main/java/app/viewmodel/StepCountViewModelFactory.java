/*
 * Supplies a new StepCountViewModel2 on each get by pulling one instance from each of six
 * providers. The constructor stores the providers in an array in its own parameter order, and get
 * reads them back by index, so the indexes and casts in get must follow that order.
 */
package app.viewmodel;

import app.survey.data.MeasurementConfig;
import app.survey.data.PersonRepository;
import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

/**
 * Provider that builds a StepCountViewModel2 from six providers. Nothing is cached between calls.
 */
public final class StepCountViewModelFactory implements Provider {

  /**
   * Index 0 person repository, 1 measurement config, 2 step-count repository, 3 SurveyRepository2,
   * 4 remote source, 5 SurveyRepository.
   */
  public final Provider[] providers;

  public StepCountViewModelFactory(Provider<PersonRepository> personRepository,
      Provider<MeasurementConfig> measurementConfig, Provider<StepCountRepository> stepCountRepository,
      Provider<SurveyRepository2> surveyRepository2, Provider<SurveyRemoteSource> surveyRemoteSource,
      Provider<SurveyRepository> surveyRepository) {
    this.providers = new Provider[] {personRepository, measurementConfig, stepCountRepository,
        surveyRepository2, surveyRemoteSource, surveyRepository};
  }

  @Override
  public Object get() {
    // Each provider's get runs once per call, in index order.
    return new StepCountViewModel2((PersonRepository) providers[0].get(),
        (MeasurementConfig) providers[1].get(), (StepCountRepository) providers[2].get(),
        (SurveyRepository2) providers[3].get(), (SurveyRemoteSource) providers[4].get(),
        (SurveyRepository) providers[5].get());
  }
}
