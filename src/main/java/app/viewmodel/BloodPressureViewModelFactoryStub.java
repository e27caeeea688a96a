/*
 * Builds either a BloodPressureViewModel2 or a GlucoseViewModel, new on each call, from five
 * providers kept in an array. The constructor stores them in the order get reads them back: the
 * measurement repository first, then the four shared survey sources. get resolves the shared four
 * and then picks the view model by id.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.GlucoseLevelRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

/**
 * One provider for two view models, chosen by id: 0 BloodPressureViewModel2 from a blood-pressure
 * repository, any other GlucoseViewModel from a glucose repository. The other four providers are
 * SurveyRepository2, the remote source, SurveyRepository and the fill-out repository. A new view
 * model is built on each call.
 */
public final class BloodPressureViewModelFactoryStub implements Provider {

  /**
   * 0 selects the blood-pressure view model; every other value selects the glucose one.
   */
  public final int id;

  /**
   * Index 0 must supply the repository type that matches id, or the cast in get throws
   * ClassCastException.
   */
  public final Provider[] providers;

  public BloodPressureViewModelFactoryStub(Provider measurementRepository, Provider surveyRepository2,
      Provider surveyRemoteSource, Provider surveyRepository, Provider fillOutRepository, int id) {
    this.id = id;
    this.providers = new Provider[] {measurementRepository, surveyRepository2, surveyRemoteSource,
        surveyRepository, fillOutRepository};
  }

  @Override
  public Object get() {
    // The four shared dependencies are fetched before the id test, so both branches receive the
    // same instances.
    SurveyRepository2 surveyRepository2 = (SurveyRepository2) providers[1].get();
    SurveyRemoteSource surveyRemoteSource = (SurveyRemoteSource) providers[2].get();
    SurveyRepository surveyRepository = (SurveyRepository) providers[3].get();
    PersonSurveyFillOutRepository fillOutRepository = (PersonSurveyFillOutRepository) providers[4].get();
    if (id == 0) {
      return new BloodPressureViewModel2((BloodPressureRepository) providers[0].get(), surveyRepository2,
          surveyRemoteSource, surveyRepository, fillOutRepository);
    }
    return new GlucoseViewModel((GlucoseLevelRepository) providers[0].get(), surveyRepository2,
        surveyRemoteSource, surveyRepository, fillOutRepository);
  }
}
