/*
 * Records how many times one person filled out one survey as of a timestamp, as a mutable bean
 * whose fields start null or zero and are set one by one.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class PersonSurveyFillOutCount
{
    private Date timestamp=null;
    private String personUUID=null;
    private String personDocumentId=null;
    private int surveyId=0;
    private int fillOutCount=0;

    public PersonSurveyFillOutCount(){}

    public int getFillOutCount() {
        return fillOutCount;
    }

    public String getPersonDocumentId() {
        return personDocumentId;
    }

    public String getPersonUUID() {
        return personUUID;
    }

    public int getSurveyId() {
        return surveyId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Leaves fillOutCount out: two records with the same timestamp, person and survey are equal
     * even with counts of, say, 3 and 5.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PersonSurveyFillOutCount that = (PersonSurveyFillOutCount) o;
        return surveyId == that.surveyId && Objects.equals(timestamp, that.timestamp) && Objects.equals(personUUID,
                that.personUUID) && Objects.equals(personDocumentId, that.personDocumentId);
    }

    public void setFillOutCount(int fillOutCount) {
        this.fillOutCount = fillOutCount;
    }

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    /**
     * Hashes the same four fields as equals and not fillOutCount, so the count can change while
     * the object is in a HashSet or is a HashMap key without it being lost there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(timestamp, personUUID, personDocumentId, surveyId);
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
