/*
 * A plain mutable holder with one getter and one setter per field. Nothing checks the values, so a
 * reading stays at nulls and zeros until each setter is called.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;

/**
 * One blood pressure reading of a person, a row of bp_measurements keyed by person and
 * timestamp. Pressures are in mmHg and the heartbeat rate in beats per minute.
 */
public class BloodPressureMeasurement {
    /**
     * Two separate person keys are kept, and either may stay null.
     */
    private String personDocumentId = null;
    private String personUuid = null;
    /**
     * The setter stores the caller's Date itself, not a copy, so later changes to that Date show
     * up here.
     */
    private Date timestamp = null;
    /**
     * These three stay 0 until set, and nothing tells an unset value from a measured 0.
     */
    private int systolicPressure = 0;
    private int diastolicPressure = 0;
    private int heartbeatRate = 0;

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public int getHeartbeatRate() {
        return heartbeatRate;
    }

    public String getPersonDocumentId() {
        return personDocumentId;
    }

    public String getPersonUuid() {
        return personUuid;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setDiastolicPressure(int diastolicPressure) {
        this.diastolicPressure = diastolicPressure;
    }

    public void setHeartbeatRate(int heartbeatRate) {
        this.heartbeatRate = heartbeatRate;
    }

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    public void setPersonUuid(String personUuid) {
        this.personUuid = personUuid;
    }

    public void setSystolicPressure(int systolicPressure) {
        this.systolicPressure = systolicPressure;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
