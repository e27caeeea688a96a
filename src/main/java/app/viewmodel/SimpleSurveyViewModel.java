/*
 * Exposes the injected SurveyRepository2 through a public field and does nothing else;
 * SimpleSurveyViewModelFactory creates it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.survey.data.SurveyRepository2;

public class SimpleSurveyViewModel extends ViewModel {

    public SurveyRepository2 surveyRepository;


    public SimpleSurveyViewModel(SurveyRepository2 surveyRepository) {
        this.surveyRepository = surveyRepository;
    }


}
