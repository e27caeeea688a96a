/*
 * Declares survey question data access on top of the generic entity DAO, with one-off lookups and
 * deletes plus LiveData queries by survey id or type.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.List;

public interface SurveyQuestionDao extends EntityDao<SurveyQuestion> {

    List<SurveyQuestion> getQuestionsForSurvey(int id);

    void deleteBySurvey(int id);

    SurveyQuestion findQuestion(int questionId, int surveyId);

    LiveData<List<SurveyQuestion>> getSurveyQuestions(int id);

    LiveData<List<SurveyQuestion>> observeQuestionsForType(int surveyType);
}
