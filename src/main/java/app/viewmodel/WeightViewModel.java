/*
 * Supplies weight screens with a LiveData list of every weight measurement, taken from
 * getAllWeights on the weight repository. Five other injected repositories are only stored. Before
 * that read, the constructor calls getWeightsInRange, getLastSyncDate and getLastSavedDate on the
 * same repository, in that order. weightQuestions starts as null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.List;

public class WeightViewModel extends ViewModel {

    // Weight Repository
    public WeightRepository repository;
    public PersonRepository personRepository;
    /**
     * Despite the names, this field holds a SurveyRepository2, answerRepository a
     * SurveyRemoteSource and measurementRepository a SurveyRepository.
     */
    public SurveyRepository2 surveyRepository;
    public SurveyRemoteSource answerRepository;
    public SurveyRepository measurementRepository;
    public PersonSurveyFillOutRepository encounterRepository;

    // Weight List
    public LiveData<List<WeightMeasurement>> weightMeasurements;

    // Weight Questions
    public LiveData<List<SurveyQuestion>> weightQuestions;

    public WeightViewModel(WeightRepository repository,
                           PersonRepository personRepository,
                           SurveyRepository2 surveyRepository,
                           SurveyRemoteSource answerRepository,
                           SurveyRepository measurementRepository,
                           PersonSurveyFillOutRepository encounterRepository) {
        this.repository = repository;
        this.personRepository = personRepository;
        this.surveyRepository = surveyRepository;
        this.encounterRepository = encounterRepository;
        this.answerRepository = answerRepository;
        this.measurementRepository = measurementRepository;
        // These three calls come first and their return values are not stored; the order matches
        // WeightDetailViewModel.
        this.repository.getWeightsInRange();
        this.repository.getLastSyncDate();
        this.repository.getLastSavedDate();
        // Set once here and never reassigned, so views can observe it a single time.
        this.weightMeasurements = this.repository.getAllWeights();
    }
}
