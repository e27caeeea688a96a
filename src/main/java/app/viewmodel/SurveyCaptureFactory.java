/*
 * Provider that builds a WeightDashboardViewModel from six injected providers: the weight and
 * person repositories plus four survey-related collaborators. Each get() call reads every provider
 * once and constructs a new view model, so the providers decide whether dependencies are shared.
 */
package app.viewmodel;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;
import javax.inject.Provider;

public final class SurveyCaptureFactory implements Provider {

    public final Provider<WeightRepository> repository;
    public final Provider<PersonRepository> personRepository;
    public final Provider<SurveyRepository2> surveyRepository2;
    public final Provider<SurveyRemoteSource> surveyRemoteSource;
    public final Provider<SurveyRepository> surveyRepository;
    public final Provider<PersonSurveyFillOutRepository> fillOutRepository;

    public SurveyCaptureFactory(
            Provider<WeightRepository> repository,
            Provider<PersonRepository> personRepository,
            Provider<SurveyRepository2> surveyRepository2,
            Provider<SurveyRemoteSource> surveyRemoteSource,
            Provider<SurveyRepository> surveyRepository,
            Provider<PersonSurveyFillOutRepository> fillOutRepository) {
        this.repository = repository;
        this.personRepository = personRepository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
    }

    @Override
    public Object get() {
        // Arguments go positionally to WeightDashboardViewModel's constructor in the order weight
        // repository, person repository, SurveyRepository2, remote source, SurveyRepository,
        // fill-out repository. The constructor's parameter order must match this sequence.
        return new WeightDashboardViewModel(repository.get(),
                personRepository.get(),
                surveyRepository2.get(),
                surveyRemoteSource.get(),
                surveyRepository.get(),
                fillOutRepository.get());
    }
}
