/*
 * Provider that constructs a new HeartRateViewModel on each get() call, pulling the heart rate
 * repository and the four survey-related collaborators from their own providers.
 */
package app.viewmodel;

import app.survey.data.HeartbeatRateRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class HeartRateViewModelFactory implements Provider {

    public final Provider<HeartbeatRateRepository> repository;
    public final Provider<SurveyRepository2> surveyRepository2;
    public final Provider<SurveyRemoteSource> surveyRemoteSource;
    public final Provider<SurveyRepository> surveyRepository;
    public final Provider<PersonSurveyFillOutRepository> fillOutRepository;

    public HeartRateViewModelFactory(
            Provider<HeartbeatRateRepository> repository,
            Provider<SurveyRepository2> surveyRepository2,
            Provider<SurveyRemoteSource> surveyRemoteSource,
            Provider<SurveyRepository> surveyRepository,
            Provider<PersonSurveyFillOutRepository> fillOutRepository) {
        this.repository = repository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
    }

    @Override
    public Object get() {
        // Arguments go positionally into HeartRateViewModel's constructor: heart rate repository,
        // SurveyRepository2, remote source, SurveyRepository, fill-out repository. Because each
        // has a distinct type, a mismatch fails to compile rather than passing the wrong object.
        return new HeartRateViewModel(
                repository.get(),
                surveyRepository2.get(),
                surveyRemoteSource.get(),
                surveyRepository.get(),
                fillOutRepository.get());
    }
}
