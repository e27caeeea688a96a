/*
 * Coded-choice lookups by survey id: a plain List for a single read, and LiveData for results that
 * are observed.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestionCodedChoice;

import java.util.List;

public interface SurveyQuestionCodedChoiceDao extends EntityDao<SurveyQuestionCodedChoice> {
    List<SurveyQuestionCodedChoice> getChoicesBySurveyId(int surveyId);

    LiveData<List<SurveyQuestionCodedChoice>> getCodedChoices(int surveyId);
}
