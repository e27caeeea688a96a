/*
 * Mutable record of one electrocardiograph reading: person ids, timestamp, heart rate, raw data as
 * a string, a data size and a measurement type kept as an int id. The type starts at NO_ABNORMAL's
 * id, 0, and ElectrocardiographMeasurementTypes.fromId turns the stored int back into a constant.
 * equals and hashCode cover every field except dataSize.
 */
package com.lordalia.app.health.checkapp.model;

import java.util.Date;
import java.util.Objects;

public class ElectrocardiographMeasurement {

    /**
     * Left out of equals and hashCode, so two records that differ only in dataSize compare equal.
     */
    private int dataSize;

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }


    private String personUUID = null;

    private String personDocumentId = null;

    private Date timestamp = null;

    private int heartbeatRate = 0;

    /**
     * Kept as a raw int; setMeasurementType takes any int, and fromId reads values outside 0 to 13
     * as NO_ABNORMAL.
     */
    private int measurementType = ElectrocardiographMeasurementTypes.NO_ABNORMAL.getId();

    /**
     * Null until setRawMapData runs, and compared with Objects.equals, so two nulls match.
     */
    private String rawMapData = null;


    public int getHeartbeatRate() {
        return heartbeatRate;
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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ElectrocardiographMeasurement that = (ElectrocardiographMeasurement) o;
        return heartbeatRate == that.heartbeatRate && measurementType == that.measurementType &&
                Objects.equals(personUUID, that.personUUID) && Objects.equals(personDocumentId, that.personDocumentId) &&
                Objects.equals(timestamp, that.timestamp) && Objects.equals(rawMapData, that.rawMapData);
    }

    public String getRawMapData() {
        return rawMapData;
    }


    public Date getTimestamp() {
        return timestamp;
    }


    @Override
    public int hashCode() {
        return Objects.hash(personUUID, personDocumentId, timestamp, heartbeatRate, measurementType, rawMapData);
    }


    public void setHeartbeatRate(int heartbeatRate) {
        this.heartbeatRate = heartbeatRate;
    }


    public void setMeasurementType(int measurementType) {
        this.measurementType = measurementType;
    }


    public void setPersonDocumentId(String personDocumentId) {
        this.personDocumentId = personDocumentId;
    }


    public void setPersonUUID(String personUUID) {
        this.personUUID = personUUID;
    }


    public void setRawMapData(String rawMapData) {
        this.rawMapData = rawMapData;
    }


    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
