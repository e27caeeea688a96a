/*
 * Holds one glucose reading for a person, keyed by UUID and document id, with a time, an integer
 * level and a measurement-type id. Objects start empty from the no-argument constructor and are
 * filled through setters. equals and hashCode use the same five fields, so two readings with equal
 * values match.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class GlucoseLevelMeasurement {
    private String personUUID = null;
    private String personDocumentId = null;
    private Date timestamp = null;
    private int glucoseLevel = 0;
    /**
     * Kept as a raw int rather than the enum; it starts as GENERAL's id, 1, and fromId maps any id
     * outside 0 and 2 to 5 back to GENERAL.
     */
    private int measurementType = GlucoseLevelMeasurementTypes.GENERAL.getId();

    public GlucoseLevelMeasurement(){

    }

    public int getGlucoseLevel() {
        return glucoseLevel;
    }

    public int getMeasurementType() {
        return measurementType;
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
        GlucoseLevelMeasurement that = (GlucoseLevelMeasurement) o;
        // True only when all five fields match; Objects.equals treats two null ids or two null
        // dates as equal.
        return !(glucoseLevel != that.glucoseLevel || measurementType != that.measurementType || !Objects.equals(personDocumentId, that.personDocumentId) || !Objects.equals(personUUID, that.personUUID) || !Objects.equals(timestamp, that.timestamp));
    }

    public void setGlucoseLevel(int glucoseLevel) {
        this.glucoseLevel = glucoseLevel;
    }

    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }

    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(personDocumentId, personUUID, timestamp, glucoseLevel, measurementType);
    }

    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
