/*
 * Holds the injected SurveyRepository2 for person survey screens; the constructor only stores it.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import app.survey.data.SurveyRepository2;

public class SurveyPersonViewModel extends ViewModel {

    public SurveyRepository2 personRepository;

    public SurveyPersonViewModel(SurveyRepository2 personRepository) {
        this.personRepository = personRepository;
    }
}
