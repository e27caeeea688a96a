/*
 * Provider that builds a BloodPressureEntryViewModel from five injected providers, one per
 * repository or data source. Each get() call asks every provider for its value and constructs a
 * new view model, so the providers decide whether the underlying instances are shared.
 */
package app.viewmodel;

import app.survey.data.BloodPressureRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import javax.inject.Provider;

public final class ChatViewModelFactory implements Provider {

    public final Provider<BloodPressureRepository> bloodPressureRepository;
    public final Provider<SurveyRepository2> surveyRepository2;
    public final Provider<SurveyRemoteSource> surveyRemoteSource;
    public final Provider<SurveyRepository> surveyRepository;
    public final Provider<PersonSurveyFillOutRepository> fillOutRepository;

    public ChatViewModelFactory(
            Provider<BloodPressureRepository> bloodPressureRepository,
            Provider<SurveyRepository2> surveyRepository2,
            Provider<SurveyRemoteSource> surveyRemoteSource,
            Provider<SurveyRepository> surveyRepository,
            Provider<PersonSurveyFillOutRepository> fillOutRepository) {
        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
    }

    @Override
    public Object get() {
        // Arguments are passed positionally in the order blood pressure repository,
        // SurveyRepository2, remote source, SurveyRepository, fill-out repository, and the view
        // model constructor's parameter order must match.
        return new BloodPressureEntryViewModel(bloodPressureRepository.get(),
                surveyRepository2.get(),
                surveyRemoteSource.get(),
                surveyRepository.get(),
                fillOutRepository.get());
    }
}
