package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

/**
 * Provides {@link BloodOxygenViewModel} instances.
 */
public final class BloodOxygenViewModelFactory implements di.a_2 {
    /**
     * One provider per BloodOxygenViewModel constructor parameter, in constructor order.
     */
    public final di.a_2<BloodOxygenRepository> repositoryProvider;
    public final di.a_2<SurveyRepository2> personRepositoryProvider;
    public final di.a_2<SurveyRemoteSource> surveyRepositoryProvider;
    public final di.a_2<SurveyRepository> measurementRepositoryProvider;
    public final di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public BloodOxygenViewModelFactory(di.a_2<BloodOxygenRepository> repositoryProvider,
                                       di.a_2<SurveyRepository2> personRepositoryProvider,
                                       di.a_2<SurveyRemoteSource> surveyRepositoryProvider,
                                       di.a_2<SurveyRepository> measurementRepositoryProvider,
                                       di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.personRepositoryProvider = personRepositoryProvider;
        this.surveyRepositoryProvider = surveyRepositoryProvider;
        this.measurementRepositoryProvider = measurementRepositoryProvider;
        this.encounterRepositoryProvider = encounterRepositoryProvider;

    }

    /**
     * Returns a new view model per call. Because all five parameter types differ, a reordered
     * argument is a compile error.
     */
    @Override
    public Object get() {
        return new BloodOxygenViewModel(repositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), measurementRepositoryProvider.get(),
                encounterRepositoryProvider.get());
    }
}
