/*
 * A holder that is written field by field through setters. Only protocol has a getter; every other
 * value can be set here but not read back through this class. The setters store the caller's
 * objects as given, so the maps and lists are shared with whoever passed them in.
 */
package com.lordalia.app.health.checkapp.model;

import ixdadex.DeviceType;
import ixdadex.IxdadexCompletionReason;
import ixdadex.IxdadexResultKey;

import java.util.List;
import java.util.Map;

/**
 * The record of one tensiometer transfer: what was asked (with which device, how, over which
 * protocol) and, once the connection ended, its result and what the device reported.
 */
public class IxdadexHistoryData {

    private IxdadexComTypes comType;
    private String deviceAddress;
    /**
     * This DeviceType is the ixdadex one. deviceCategory below is device.DeviceType, a different
     * type with the same simple name.
     */
    private DeviceType deviceType;
    private IxdadexProtocols protocol;
    private IxdadexResultTypes resultType;
    /**
     * A primitive long, so it reads 0 rather than null until set.
     */
    private long receivedDate;
    private device.DeviceType deviceCategory;
    private String modelName;
    private String currentTime;
    /**
     * These fields are boxed, so null means the device reported no value, unlike receivedDate.
     */
    private Integer batteryLevel;
    private Integer userIndex;
    /**
     * A raw Map: neither its keys nor its values are typed.
     */
    private Map userData;
    private Long databaseChangeIncrement;
    private Integer sequenceNumberOfLatestRecord;
    /**
     * Holds one map per record read, keyed by IxdadexResultKey, with untyped values.
     */
    private List<Map<IxdadexResultKey, Object>> measurementRecords;
    private IxdadexCompletionReason completionReason;

    public void setComType(IxdadexComTypes comType) {
        this.comType = comType;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The only read-back of this holder.
     */
    public IxdadexProtocols getProtocol() {
        return protocol;
    }

    public void setProtocol(IxdadexProtocols protocol) {
        this.protocol = protocol;
    }

    public void setResultType(IxdadexResultTypes resultType) {
        this.resultType = resultType;
    }

    public void setReceivedDate(long receivedDate) {
        this.receivedDate = receivedDate;
    }

    public void setDeviceCategory(device.DeviceType deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setUserIndex(Integer userIndex) {
        this.userIndex = userIndex;
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    public void setDatabaseChangeIncrement(Long databaseChangeIncrement) {
        this.databaseChangeIncrement = databaseChangeIncrement;
    }

    public void setSequenceNumberOfLatestRecord(Integer sequenceNumberOfLatestRecord) {
        this.sequenceNumberOfLatestRecord = sequenceNumberOfLatestRecord;
    }

    public void setMeasurementRecords(List<Map<IxdadexResultKey, Object>> measurementRecords) {
        this.measurementRecords = measurementRecords;
    }

    public void setCompletionReason(IxdadexCompletionReason completionReason) {
        this.completionReason = completionReason;
    }
}
