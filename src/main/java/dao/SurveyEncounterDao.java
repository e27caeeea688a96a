/*
 * Declares survey encounter lookups keyed by ngoUUID and surveyId: a plain list, a live list
 * bounded by dates, a single match by timestamp, a live date, and an insert returning a long.
 */
package dao;

import androidx.lifecycle.LiveData;

import com.lordalia.app.health.checkapp.model.SurveyEncounter;

import java.util.Date;
import java.util.List;

public interface SurveyEncounterDao extends EntityDao<SurveyEncounter> {
    public List<SurveyEncounter> getEncounters(final String ngoUUID);

    public LiveData<List<SurveyEncounter>> getEncountersInRange(final String ngoUUID, int surveyId, Date from, Date to);

    public SurveyEncounter findEncounter(final Date timestamp, final int surveyId, final String ngoUUID);

    public LiveData<Date> loadEncounters(final String ngoUUID, final int surveyId);

    long insertEncounter(final SurveyEncounter newEncounter);
}
