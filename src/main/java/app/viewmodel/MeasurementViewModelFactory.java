/*
 * Raw-typed provider that builds either a blood pressure or a glucose view model from the same
 * five injected providers, choosing by the type passed at construction. The repository provider is
 * untyped and cast inside get(), so it must supply the repository matching the type, or the cast
 * throws ClassCastException.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.GlucoseLevelRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class MeasurementViewModelFactory implements Provider {

    public final Provider repository;
    public final Provider surveyRemoteSource;
    public final Provider surveyRepository2;
    public final Provider surveyRepository;
    public final Provider fillOutRepository;
    /**
     * 0 selects BloodPressureViewModel2; every other value, such as 1 or -1, selects
     * GlucoseViewModel.
     */
    public final int type;

    /**
     * Parameter order differs from the field declaration order: surveyRepository2 comes before
     * surveyRemoteSource here. Because the parameters are raw Providers, swapping them compiles
     * but fails at the casts in get().
     */
    public MeasurementViewModelFactory(
            Provider repository,
            Provider surveyRepository2,
            Provider surveyRemoteSource,
            Provider surveyRepository,
            Provider fillOutRepository,
            int type) {
        this.type = type;
        this.repository = repository;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
    }

    @Override
    public Object get() {
        switch (this.type) {
            case 0: {
                return new BloodPressureViewModel2((BloodPressureRepository) repository.get(),
                        (SurveyRepository2) surveyRepository2.get(),
                        (SurveyRemoteSource) surveyRemoteSource.get(),
                        (SurveyRepository) surveyRepository.get(),
                        (PersonSurveyFillOutRepository) fillOutRepository.get());
            }
            default: {
                return new GlucoseViewModel((GlucoseLevelRepository) repository.get(),
                        (SurveyRepository2) surveyRepository2.get(),
                        (SurveyRemoteSource) surveyRemoteSource.get(),
                        (SurveyRepository) surveyRepository.get(),
                        (PersonSurveyFillOutRepository) fillOutRepository.get());
            }
        }
    }
}
