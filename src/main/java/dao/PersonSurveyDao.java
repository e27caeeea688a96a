/*
 * Person-survey data access: live survey lists by person UUID or by code, and a single
 * PersonSurvey looked up by id and UUID.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.PersonSurvey;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

public interface PersonSurveyDao extends EntityDao<PersonSurvey>  {
    LiveData<List<Survey>> getSurveysForPerson(String personUuid);

    PersonSurvey getPersonSurvey(int id, String uuid);

    LiveData<List<Survey>> getReportsForPerson(String code);
}
