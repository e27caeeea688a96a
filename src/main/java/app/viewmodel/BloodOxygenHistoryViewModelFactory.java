/*
 * Builds a new BloodOxygenHistoryViewModel each time get is called, by taking one value from each
 * of five stored providers. The providers are stored at construction and read only inside get, so
 * no repository is requested until a view model is asked for. Since the raw Provider type is
 * implemented, get returns Object and callers must cast it.
 */
package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

/**
 * Provides {@link BloodOxygenHistoryViewModel} instances.
 */
public final class BloodOxygenHistoryViewModelFactory implements Provider {
    /**
     * Each provider is asked for a value on every get, so whether view models share a repository
     * depends on that provider's scope.
     */
    public final Provider<BloodOxygenRepository> repositoryProvider;
    public final Provider<SurveyRepository2> personRepositoryProvider;
    public final Provider<SurveyRemoteSource> surveyRepositoryProvider;
    public final Provider<SurveyRepository> measurementRepositoryProvider;
    public final Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public BloodOxygenHistoryViewModelFactory(Provider<BloodOxygenRepository> repositoryProvider,
                                              Provider<SurveyRepository2> personRepositoryProvider,
                                              Provider<SurveyRemoteSource> surveyRepositoryProvider,
                                              Provider<SurveyRepository> measurementRepositoryProvider,
                                              Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider) {
        this.repositoryProvider = repositoryProvider;
        this.personRepositoryProvider = personRepositoryProvider;
        this.surveyRepositoryProvider = surveyRepositoryProvider;
        this.measurementRepositoryProvider = measurementRepositoryProvider;
        this.encounterRepositoryProvider = encounterRepositoryProvider;

    }

    @Override
    public Object get() {
        // The argument order follows the view model constructor, and each parameter has its own
        // type, so swapping two providers would fail to compile. Constructing the view model at
        // once runs its repository calls, so get does more than allocate.
        return new BloodOxygenHistoryViewModel(repositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), measurementRepositoryProvider.get(),
                encounterRepositoryProvider.get());
    }
}
