/*
 * Holds the full weight list for a dashboard screen, with the injected repositories in public
 * fields. The constructor calls getWeightsInRange, getLastSyncDate and getLastSavedDate on the
 * weight repository without storing their results. It then takes getAllWeights as weights. The
 * PersonRepository is kept under the name weightStatsRepository, and questions is not assigned
 * here.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.util.List;

import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;

public class WeightDashboardViewModel extends ViewModel {

    public WeightDashboardViewModel(WeightRepository weightRepository,
                                    PersonRepository weightStatsRepository,
                                    SurveyRepository2 surveyRepository,
                                    SurveyRemoteSource encounterRepository,
                                    SurveyRepository catalogRepository,
                                    PersonSurveyFillOutRepository fillOutRepository) {
        this.weightRepository = weightRepository;
        this.weightStatsRepository = weightStatsRepository;
        this.surveyRepository = surveyRepository;
        this.fillOutRepository = fillOutRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        weightRepository.getWeightsInRange();
        weightRepository.getLastSyncDate();
        weightRepository.getLastSavedDate();
        // weights is the only LiveData this constructor keeps.
        this.weights = weightRepository.getAllWeights();
    }

    public WeightRepository weightRepository;
    public PersonRepository weightStatsRepository;
    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
    public PersonSurveyFillOutRepository fillOutRepository;

    /**
     * Fixed at construction, since no method here replaces it.
     */
    public LiveData<List<WeightMeasurement>> weights;
    public LiveData<List<SurveyQuestion>> questions;


}
