/*
 * Pairs a person, identified both by UUID and by document id, with a survey id, as a mutable bean
 * with value equality over all three fields.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Objects;

public class PersonSurvey
{
    private String personUUID=null;
    private String personDocumentId=null;
    private int surveyId=0;

    public PersonSurvey(){}

    /**
     * Stores the arguments as given, with no null or range checks; the no-argument constructor
     * instead leaves both ids null and surveyId at 0.
     */
    public PersonSurvey(String personUUID,String personDocumentId,int surveyId)
    {
        this.personUUID=personUUID;
        this.personDocumentId=personDocumentId;
        this.surveyId=surveyId;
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

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    /**
     * Matches only when surveyId and both person ids agree, nulls matching nulls; hashCode uses
     * the same three fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PersonSurvey that = (PersonSurvey) o;
        return surveyId == that.surveyId && Objects.equals(personUUID, that.personUUID) && Objects.equals
                (personDocumentId, that.personDocumentId);
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(personUUID, personDocumentId, surveyId);
    }
}
