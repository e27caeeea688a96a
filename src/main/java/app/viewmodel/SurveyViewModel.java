/*
 * Keeps the blood oxygen repository and three survey repositories for survey screens. The
 * constructor calls three blood oxygen repository methods in the same order as the blood oxygen
 * view models. surveyQuestions starts as null.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.List;

public class SurveyViewModel extends ViewModel {

    // Blood Oxygen Repository
    public BloodOxygenRepository bloodOxygenRepository;
    /**
     * The types are SurveyRepository2, SurveyRemoteSource and SurveyRepository in that order, and
     * their names differ from the weight and blood oxygen view models.
     */
    public SurveyRepository2 surveyRepository2;
    public SurveyRemoteSource surveyRemoteSource;
    public SurveyRepository surveyRepository;

    // Survey Questions
    public LiveData<List<SurveyQuestion>> surveyQuestions;

    public SurveyViewModel(BloodOxygenRepository bloodOxygenRepository,
                           SurveyRepository2 surveyRepository2,
                           SurveyRemoteSource surveyRemoteSource,
                           SurveyRepository surveyRepository) {
        this.bloodOxygenRepository = bloodOxygenRepository;
        this.surveyRepository2 = surveyRepository2;
        this.surveyRemoteSource = surveyRemoteSource;
        this.surveyRepository = surveyRepository;
        // Same order as BloodOxygenViewModel: measurements first, then getLatestDate before
        // getLastDate.
        this.bloodOxygenRepository.getMeasurements();
        this.bloodOxygenRepository.getLatestDate();
        this.bloodOxygenRepository.getLastDate();
    }
}
