/*
 * Declares two lookups of a PersonSurveyFillOutCount by day, survey id and user UUID. One returns
 * a LiveData to observe, and the other returns the value directly.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;

import java.util.Date;

public interface PersonSurveyFillOutCountDao extends EntityDao<PersonSurveyFillOutCount> {
    LiveData<PersonSurveyFillOutCount> observeFillOutCount(Date day, int surveyId, final String userUUID);

    PersonSurveyFillOutCount getFillOutCount(Date day, int surveyId, final String userUUID);

}
