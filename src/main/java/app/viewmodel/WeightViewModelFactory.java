/*
 * Creates a fresh WeightViewModel on each get from six providers stored at construction, drawing
 * one value from each in the constructor's order. Nothing is requested from the providers before
 * get, so making the factory costs no repository work. Because the raw Provider type is
 * implemented, get returns Object and callers must cast it.
 */
package app.viewmodel;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;
import javax.inject.Provider;

/**
 * Provides {@link WeightViewModel} instances.
 */
public final class WeightViewModelFactory implements Provider {
    public final Provider<WeightRepository> weightRepositoryProvider;
    public final Provider<PersonRepository> personRepositoryProvider;
    /**
     * Named for a survey repository but typed as a SurveyRepository2 provider; the answer provider
     * supplies a SurveyRemoteSource.
     */
    public final Provider<SurveyRepository2> surveyRepositoryProvider;
    public final Provider<SurveyRemoteSource> answerRepositoryProvider;
    public final Provider<SurveyRepository> measurementRepositoryProvider;
    public final Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public WeightViewModelFactory(Provider<WeightRepository> weightRepositoryProvider,
                                  Provider<PersonRepository> personRepositoryProvider,
                                  Provider<SurveyRepository2> surveyRepositoryProvider,
                                  Provider<SurveyRemoteSource> answerRepositoryProvider,
                                  Provider<SurveyRepository> measurementRepositoryProvider,
                                  Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider) {
        this.weightRepositoryProvider = weightRepositoryProvider;
        this.personRepositoryProvider = personRepositoryProvider;
        this.surveyRepositoryProvider = surveyRepositoryProvider;
        this.answerRepositoryProvider = answerRepositoryProvider;
        this.measurementRepositoryProvider = measurementRepositoryProvider;
        this.encounterRepositoryProvider = encounterRepositoryProvider;

    }

    @Override
    public Object get() {
        // The order must match the WeightViewModel constructor: weight, person, SurveyRepository2,
        // SurveyRemoteSource, SurveyRepository, then the fill-out repository. The differing types
        // make a swap a compile error, and constructing the view model runs its weight repository
        // calls immediately.
        return new WeightViewModel(weightRepositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), answerRepositoryProvider.get(),
                measurementRepositoryProvider.get(), encounterRepositoryProvider.get());
    }
}
