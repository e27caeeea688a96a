package app.viewmodel;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;

/**
 * Provides {@link WeightDetailViewModel} instances.
 */
public final class WeightDetailViewModelFactory implements di.a_2 {
    /**
     * Each provider's type matches one WeightDetailViewModel constructor parameter.
     */
    public final di.a_2<WeightRepository> weightRepositoryProvider;
    public final di.a_2<PersonRepository> personRepositoryProvider;
    public final di.a_2<SurveyRepository2> surveyRepositoryProvider;
    public final di.a_2<SurveyRemoteSource> answerRepositoryProvider;
    public final di.a_2<SurveyRepository> measurementRepositoryProvider;
    public final di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider;


    public WeightDetailViewModelFactory(di.a_2<WeightRepository> weightRepositoryProvider,
                                        di.a_2<PersonRepository> personRepositoryProvider,
                                        di.a_2<SurveyRepository2> surveyRepositoryProvider,
                                        di.a_2<SurveyRemoteSource> answerRepositoryProvider,
                                        di.a_2<SurveyRepository> measurementRepositoryProvider,
                                        di.a_2<PersonSurveyFillOutRepository> encounterRepositoryProvider) {
        // The fields are assigned in parameter order. Nothing depends on this order.
        this.weightRepositoryProvider = weightRepositoryProvider;
        this.personRepositoryProvider = personRepositoryProvider;
        this.surveyRepositoryProvider = surveyRepositoryProvider;
        this.answerRepositoryProvider = answerRepositoryProvider;
        this.measurementRepositoryProvider = measurementRepositoryProvider;
        this.encounterRepositoryProvider = encounterRepositoryProvider;

    }

    /**
     * Builds a new WeightDetailViewModel per call and asks every provider again. The six argument
     * types are distinct, so a swapped argument is a compile error rather than a silent miswiring.
     */
    @Override
    public Object get() {
        return new WeightDetailViewModel(weightRepositoryProvider.get(), personRepositoryProvider.get(),
                surveyRepositoryProvider.get(), answerRepositoryProvider.get(),
                measurementRepositoryProvider.get(), encounterRepositoryProvider.get());
    }
}
