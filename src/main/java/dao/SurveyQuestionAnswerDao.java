/*
 * Adds to the generic writes a synchronous lookup of answers by encounter id and an observable,
 * per-survey query over a date range.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import java.util.Date;
import java.util.List;

public interface SurveyQuestionAnswerDao extends EntityDao<SurveyQuestionAnswer> {
    List<SurveyQuestionAnswer> getAnswersForEncounter(long id);

    LiveData<List<SurveyQuestionAnswer>> getAnswersInRange(String uuid, int surveyId, Date startDate, Date endDate);
}
