package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

/**
 * Provides {@link BloodOxygenHistoryViewModel} instances.
 */
public final class BloodOxygenHistoryViewModelFactory implements di.a_2 {
    public final di.a_2<BloodOxygenRepository> repositoryProvider;
    public final di.a_2<SurveyRepository2> personRepositoryProvider;
    public final di.a_2<SurveyRemoteSource> surveyRepositoryProvider;
    public final di.a_2<SurveyRepository> measurementRepositoryProvider;
    public final di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    /**
     * One provider per BloodOxygenHistoryViewModel constructor parameter, in constructor order.
     */
    public BloodOxygenHistoryViewModelFactory(di.a_2<BloodOxygenRepository> repositoryProvider,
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
     * Returns a new view model per call. All five argument types are distinct, so reordering them
     * fails to compile.
     */
    @Override
    public Object get() {
        return new BloodOxygenHistoryViewModel(repositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), measurementRepositoryProvider.get(),
                encounterRepositoryProvider.get());
    }
}
