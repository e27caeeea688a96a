/*
 * Builds a new WeightDetailViewModel on each get, taking one value from each of six providers in
 * constructor order. The providers are kept from construction and read only in get, so the
 * repositories are not requested until a view model is asked for. Each get receives whatever
 * instance the provider's scope yields, and the raw Provider type returns the result as Object.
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
 * Provides {@link WeightDetailViewModel} instances.
 */
public final class WeightDetailViewModelFactory implements Provider {
    public final Provider<WeightRepository> weightRepositoryProvider;
    public final Provider<PersonRepository> personRepositoryProvider;
    /**
     * This provider supplies a SurveyRepository2 despite its name, and the answer provider below
     * supplies a SurveyRemoteSource.
     */
    public final Provider<SurveyRepository2> surveyRepositoryProvider;
    public final Provider<SurveyRemoteSource> answerRepositoryProvider;
    public final Provider<SurveyRepository> measurementRepositoryProvider;
    public final Provider<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public WeightDetailViewModelFactory(Provider<WeightRepository> weightRepositoryProvider,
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
        // Providers follow the constructor order: weight, person, SurveyRepository2,
        // SurveyRemoteSource, SurveyRepository, then the fill-out repository. Every parameter type
        // differs, so swapping two providers would not compile. Building the view model runs its
        // four weight repository calls right away.
        return new WeightDetailViewModel(weightRepositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), answerRepositoryProvider.get(),
                measurementRepositoryProvider.get(), encounterRepositoryProvider.get());
    }
}
