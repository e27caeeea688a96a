/*
 * Keeps blood pressure and survey repositories in public fields for a survey question screen. The
 * constructor calls getMeasurements and getLastDate on the blood pressure repository, but the
 * returned values are not stored. The questions field is not assigned in this class, so it stays
 * null until a caller sets it.
 */
package app.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.List;

import app.survey.data.BloodPressureRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;

public class SurveyQuestionViewModel extends ViewModel {

    public SurveyQuestionViewModel(
            BloodPressureRepository bloodPressureRepository,
            SurveyRepository2 surveyRepository,
            SurveyRemoteSource encounterRepository,
            SurveyRepository catalogRepository) {

        this.bloodPressureRepository = bloodPressureRepository;
        this.surveyRepository = surveyRepository;
        this.encounterRepository = encounterRepository;
        this.catalogRepository = catalogRepository;

        bloodPressureRepository.getMeasurements();
        bloodPressureRepository.getLastDate();
    }

    public LiveData<List<SurveyQuestion>> questions;
    public BloodPressureRepository bloodPressureRepository;

    public SurveyRemoteSource encounterRepository;
    public SurveyRepository catalogRepository;
    public SurveyRepository2 surveyRepository;
}
