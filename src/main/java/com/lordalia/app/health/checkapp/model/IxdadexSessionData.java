/*
 * A holder with a getter and setter for each field. Every value, boxed numbers included, is null
 * until set. The maps and lists are stored as passed, so changes made later by the caller show up
 * here.
 */
package com.lordalia.app.health.checkapp.model;

import device.DeviceType;
import ixdadex.IxdadexCompletionReason;
import ixdadex.IxdadexOptionKey;
import ixdadex.IxdadexResultKey;

import java.util.List;
import java.util.Map;

/**
 * What one tensiometer connection was started with and what the device reported during it: its
 * model and category, battery level and clock, the user slot, the user data and database change
 * increment, the latest record's sequence number, the records read and how the connection ended.
 */
public class IxdadexSessionData {

    /**
     * The options the connection was started with, keyed by IxdadexOptionKey.
     */
    private Map<IxdadexOptionKey, Object> option;
    private String modelName;
    /**
     * This DeviceType is the imported device.DeviceType, not the ixdadex one.
     */
    private DeviceType deviceCategory;
    /**
     * Boxed, so null means not reported, as with the other Integer and Long fields below.
     */
    private Integer batteryLevel;
    private String currentTime;
    private Integer userIndex;
    /**
     * A raw Map, so its entries are untyped.
     */
    private Map userData;
    private Long databaseChangeIncrement;
    private Integer sequenceNumberOfLatestRecord;
    /**
     * Holds one map per record read, with untyped values.
     */
    private List<Map<IxdadexResultKey, Object>> measurementRecords;
    private IxdadexCompletionReason completionReason;

    public Map<IxdadexOptionKey, Object> getOption() {
        return option;
    }

    /**
     * Named setOptions while its getter is getOption, though both use the field option.
     */
    public void setOptions(Map<IxdadexOptionKey, Object> option) {
        this.option = option;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public DeviceType getDeviceCategory() {
        return deviceCategory;
    }

    public void setDeviceCategory(DeviceType deviceCategory) {
        this.deviceCategory = deviceCategory;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public Integer getUserIndex() {
        return userIndex;
    }

    public void setUserIndex(Integer userIndex) {
        this.userIndex = userIndex;
    }

    public Map getUserData() {
        return userData;
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    public Long getDatabaseChangeIncrement() {
        return databaseChangeIncrement;
    }

    public void setDatabaseChangeIncrement(Long databaseChangeIncrement) {
        this.databaseChangeIncrement = databaseChangeIncrement;
    }

    public Integer getSequenceNumberOfLatestRecord() {
        return sequenceNumberOfLatestRecord;
    }

    public void setSequenceNumberOfLatestRecord(Integer sequenceNumberOfLatestRecord) {
        this.sequenceNumberOfLatestRecord = sequenceNumberOfLatestRecord;
    }

    public List<Map<IxdadexResultKey, Object>> getMeasurementRecords() {
        return measurementRecords;
    }

    public void setMeasurementRecords(List<Map<IxdadexResultKey, Object>> measurementRecords) {
        this.measurementRecords = measurementRecords;
    }

    public IxdadexCompletionReason getCompletionReason() {
        return completionReason;
    }

    public void setCompletionReason(IxdadexCompletionReason completionReason) {
        this.completionReason = completionReason;
    }
}
