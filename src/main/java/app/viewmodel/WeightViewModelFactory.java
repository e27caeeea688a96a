package app.viewmodel;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;

/**
 * Provides {@link WeightViewModel} instances.
 */
public final class WeightViewModelFactory implements di.a_2 {
    /**
     * Each provider's type matches one WeightViewModel constructor parameter.
     */
    public final di.a_2<WeightRepository> weightRepositoryProvider;
    public final di.a_2<PersonRepository> personRepositoryProvider;
    public final di.a_2<SurveyRepository2> surveyRepositoryProvider;
    public final di.a_2<SurveyRemoteSource> answerRepositoryProvider;
    public final di.a_2<SurveyRepository> measurementRepositoryProvider;
    public final di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public WeightViewModelFactory(di.a_2<WeightRepository> weightRepositoryProvider,
                                  di.a_2<PersonRepository> personRepositoryProvider,
                                  di.a_2<SurveyRepository2> surveyRepositoryProvider,
                                  di.a_2<SurveyRemoteSource> answerRepositoryProvider,
                                  di.a_2<SurveyRepository> measurementRepositoryProvider,
                                  di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider) {
        // The six fields are assigned in the same order as the parameters. The order carries no
        // meaning beyond readability.
        this.weightRepositoryProvider = weightRepositoryProvider;
        this.personRepositoryProvider = personRepositoryProvider;
        this.surveyRepositoryProvider = surveyRepositoryProvider;
        this.answerRepositoryProvider = answerRepositoryProvider;
        this.measurementRepositoryProvider = measurementRepositoryProvider;
        this.encounterRepositoryProvider = encounterRepositoryProvider;

    }

    /**
     * Builds a new WeightViewModel on every call and asks every provider again each time. The six
     * argument types are all distinct, so passing them in the wrong order fails to compile rather
     * than wiring the wrong repository.
     */
    @Override
    public Object get() {
        return new WeightViewModel(weightRepositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), answerRepositoryProvider.get(),
                measurementRepositoryProvider.get(), encounterRepositoryProvider.get());
    }
}
