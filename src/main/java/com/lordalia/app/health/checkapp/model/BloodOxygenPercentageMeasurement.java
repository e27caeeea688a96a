/*
 * Mutable record of one blood-oxygen reading: oxygen percentage, heart rate, timestamp and the
 * person's document id and UUID, all filled through setters. equals and hashCode compare all five
 * fields, and two null strings or dates count as equal.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class BloodOxygenPercentageMeasurement {

    private String personDocumentId = null;

    private String personUUID = null;

    /**
     * Stays null until setTimestamp runs; getTimestamp hands back the stored Date itself, so
     * changing it outside also changes this record.
     */
    private Date timestamp = null;

    /**
     * Both ints start at 0, so two unset readings with the same ids and time compare equal.
     */
    private int bloodOxygenPercentage = 0;

    private int heartbeatRate = 0;


    public int getBloodOxygenPercentage() {
        return bloodOxygenPercentage;
    }


    public int getHeartbeatRate() {
        return heartbeatRate;
    }


    public String getPersonDocumentId() {
        return personDocumentId;
    }


    public String getPersonUUID() {
        return personUUID;
    }


    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BloodOxygenPercentageMeasurement that = (BloodOxygenPercentageMeasurement) o;
        return bloodOxygenPercentage == that.bloodOxygenPercentage && heartbeatRate == that.heartbeatRate && Objects.equals(personDocumentId, that.personDocumentId) && Objects.equals(personUUID, that.personUUID) && Objects.equals(timestamp, that.timestamp);
    }

    public void setBloodOxygenPercentage(int bloodOxygenPercentage) {
        this.bloodOxygenPercentage = bloodOxygenPercentage;
    }


    public void setHeartbeatRate(int heartbeatRate) {
        this.heartbeatRate = heartbeatRate;
    }


    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    /**
     * Uses the same five fields as equals; a record changed after being added to a HashSet is no
     * longer found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(personDocumentId, personUUID, timestamp, bloodOxygenPercentage, heartbeatRate);
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }


    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
