/*
 * A mutable holder with a getter and setter per field and no checks on any value.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;

/**
 * One heart rate reading of a person, a row of hr_measurements keyed by person and timestamp.
 */
public class HeartbeatRateMeasurement {
    private String personDocumentId = null;
    /**
     * Spelled personUUID, unlike personUuid in BloodPressureMeasurement; the getter and setter
     * follow this spelling.
     */
    private String personUUID = null;
    /**
     * The setter keeps the caller's Date reference.
     */
    private Date timestamp = null;
    /**
     * Stays 0 until set.
     */
    private int heartbeatRate = 0;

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

    public void setHeartbeatRate(int heartbeatRate) {
        this.heartbeatRate = heartbeatRate;
    }

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
