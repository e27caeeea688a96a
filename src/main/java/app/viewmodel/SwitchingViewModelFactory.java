/*
 * Builds one of two view models from five untyped providers, chosen by id: 0 gives
 * BloodPressureReadingViewModel, and every other id gives SurveyViewModel2. The providers are cast
 * by position, so what each one must supply depends on id. For id 0 the first must yield a
 * BloodPressureRepository, otherwise a SurveyRepository2. A provider that returns the wrong type
 * for its slot fails with ClassCastException inside get().
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.DaoProvider;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class SwitchingViewModelFactory implements Provider {

  public final int id;

  public final Provider provider1;

  public final Provider provider2;

  public final Provider provider3;

  public final Provider provider4;

  public final Provider provider5;

  public SwitchingViewModelFactory(
      Provider provider1,
      Provider provider2,
      Provider provider3,
      Provider provider4,
      Provider provider5,
      int id) {
    this.id = id;
    this.provider1 = provider1;
    this.provider2 = provider2;
    this.provider3 = provider3;
    this.provider4 = provider4;
    this.provider5 = provider5;
  }

  @Override
  public Object get() {
    switch (id) {
      case 0: {
        return new BloodPressureReadingViewModel(
        (BloodPressureRepository) provider1.get(),
        (SurveyRepository2) provider2.get(),
        (SurveyRemoteSource) provider3.get(),
        (SurveyRepository) provider4.get(),
        (PersonSurveyFillOutRepository) provider5.get());
      }

      // Any id other than 0, for example 1 or -1, lands here, and provider3 must then yield a
      // DaoProvider.
      default: {
        return new SurveyViewModel2(
        (SurveyRepository2) provider1.get(),
        (SurveyRemoteSource) provider2.get(),
        (DaoProvider) provider3.get(),
        (SurveyRepository) provider4.get(),
        (PersonSurveyFillOutRepository) provider5.get());
      }
    }
  }
}
