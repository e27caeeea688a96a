/*
 * Describes one survey encounter: which survey, when, its int type, a name, the person's UUID,
 * flags for where the data came from and whether it has been synchronized, plus a long
 * encounterId. The id is left out of the copy constructor, equals and hashCode, so encounters are
 * compared by content alone and a copy starts without its source's id.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class SurveyEncounter
{
    private long encounterId=0;
    private int surveyId=0;
    private Date timestamp=null;
    /**
     * Starts at 0, the same number as SurveyEncounterTypes.UNKNOWN_ENCOUNTER.
     */
    private int type=0;
    private boolean isSynchronized=false;
    private String name=null;
    private boolean isTyped=false;
    /**
     * The only flag that defaults to true; a new encounter counts as from a device until
     * setIsFromDevice(false) is called, while isTyped and isFromOCR start false.
     */
    private boolean isFromDevice=true;
    private boolean isFromOCR=false;
    private String personUUID=null;


    public SurveyEncounter(){}


    /**
     * Copies every field but encounterId, which stays 0, so the copy equals its source yet carries
     * no id until setEncounterId is called; the timestamp Date object is shared with the source,
     * not cloned.
     */
    public SurveyEncounter(SurveyEncounter source)
    {
        this.surveyId=source.surveyId;
        this.timestamp=source.timestamp;
        this.type=source.type;
        this.isSynchronized=source.isSynchronized;
        this.name=source.name;
        this.isTyped=source.isTyped;
        this.isFromDevice=source.isFromDevice;
        this.isFromOCR=source.isFromOCR;
        this.personUUID=source.personUUID;
    }

    public long getEncounterId() {
        return encounterId;
    }

    public String getName() {
        return name;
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

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SurveyEncounter that = (SurveyEncounter) o;
        // Compares every field except encounterId, with nulls in timestamp, name and personUUID
        // matching nulls.
        return surveyId == that.surveyId && type == that.type && isSynchronized == that.isSynchronized && isTyped ==
                that.isTyped && isFromDevice == that.isFromDevice && isFromOCR == that.isFromOCR && Objects.equals
                (timestamp, that.timestamp) && Objects.equals(name, that.name) && Objects.equals(personUUID,
                that.personUUID);
    }

    public int getType() {
        return type;
    }

    public boolean getIsFromDevice() {
        return isFromDevice;
    }

    public boolean getIsFromOCR() {
        return isFromOCR;
    }

    @Override
    public int hashCode() {
        return Objects.hash(surveyId, timestamp, type, isSynchronized, name, isTyped, isFromDevice, isFromOCR,
                personUUID);
    }

    public boolean getIsSynchronized() {
        return isSynchronized;
    }

    public boolean getIsTyped() {
        return isTyped;
    }

    public void setEncounterId(long encounterId) {
        this.encounterId = encounterId;
    }

    public void setIsFromDevice(boolean isFromDevice) {
        this.isFromDevice = isFromDevice;
    }

    public void setIsFromOCR(boolean isFromOCR) {
        this.isFromOCR = isFromOCR;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    public void setSurveyId(int surveyId) {
        this.surveyId = surveyId;
    }

    public void setIsSynchronized(boolean isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsTyped(boolean isTyped) {
        this.isTyped = isTyped;
    }
}
