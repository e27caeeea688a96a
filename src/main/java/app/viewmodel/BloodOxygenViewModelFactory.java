/*
 * Creates a fresh BloodOxygenViewModel on each get call from five providers held since
 * construction. No provider is consulted before get, so building the factory has no repository
 * side effects. The raw Provider type makes get return Object, and callers must cast the result to
 * the view model type.
 */
package app.viewmodel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

/**
 * Provides {@link BloodOxygenViewModel} instances.
 */
public final class BloodOxygenViewModelFactory implements Provider {
    /**
     * Read once per get; how often the same repository instance comes back depends on the
     * provider's scope.
     */
    public final Provider<BloodOxygenRepository> repositoryProvider;
    public final Provider<SurveyRepository2> personRepositoryProvider;
    public final Provider<SurveyRemoteSource> surveyRepositoryProvider;
    public final Provider<SurveyRepository> measurementRepositoryProvider;
    public final Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public BloodOxygenViewModelFactory(Provider<BloodOxygenRepository> repositoryProvider,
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
        // The argument order matches the BloodOxygenViewModel constructor, and building the view
        // model immediately runs its repository reads.
        return new BloodOxygenViewModel(repositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), measurementRepositoryProvider.get(),
                encounterRepositoryProvider.get());
    }
}
