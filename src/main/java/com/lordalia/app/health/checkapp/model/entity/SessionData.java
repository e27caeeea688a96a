/*
 * Gathers what one scale session reported, field by field through setters, and prints it in one
 * line through toString. The boxed fields such as userIndex, changeIncrement and errorCode stay
 * null until their setter runs, so toString shows "null" for anything the session never reported.
 * The registration rule combines two flags that are set separately.
 */
package com.lordalia.app.health.checkapp.model.entity;

import androidx.annotation.NonNull;

import app.scale.DeviceType;
import app.scale.IxdadexCompletionReason;
import app.scale.IxdadexResultKey;

import java.util.List;
import java.util.Map;

/**
 * What one scale session learned: its options, the device, the user slot on the scale, the records
 * read and how the session ended.
 */
public class SessionData {

    /**
     * A raw map, stored as given; its keys and value types are not checked here.
     */
    private Map sessionOptions;
    private String localName;
    private Integer sequenceNumber;
    private String modelName;
    private DeviceType deviceType;
    /**
     * It is set from an int, so once set it is never null again.
     */
    private Integer userIndex;
    private boolean userRegistered;
    private boolean userDeleted;
    private Map userData;
    private Long changeIncrement;
    private Integer errorCode;
    /**
     * One map per record read, keyed by result key. The list is kept by reference, so changes made
     * through the getter's list show up here.
     */
    private List<Map<IxdadexResultKey, Object>> measurementRecords;
    private IxdadexCompletionReason completionReason;

    public void setSessionOptions(Map sessionOptions) {
        this.sessionOptions = sessionOptions;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }

    public boolean isUserRegistered() {
        return userRegistered;
    }

    public void setUserRegistered(boolean userRegistered) {
        this.userRegistered = userRegistered;
    }

    public void setUserDeleted(boolean userDeleted) {
        this.userDeleted = userDeleted;
    }

    /** The scale dropped the person's slot: it has to be registered again. */
    public boolean isRegistrationRequired() {
        // Only the pair "deleted and not registered" asks for registration. Deleted true with
        // registered false gives true, while a slot that was deleted and registered again in the
        // same session gives false.
        return userDeleted && !userRegistered;
    }

    public void setUserData(Map userData) {
        this.userData = userData;
    }

    public void setChangeIncrement(long changeIncrement) {
        this.changeIncrement = changeIncrement;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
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

    @NonNull
    @Override
    public String toString() {
        // Prints the maps and the record list through their own toString, so a long session gives
        // a long line.
        return "SessionData{options=" + sessionOptions + ", localName=" + localName + ", sequenceNumber=" + sequenceNumber
                + ", modelName=" + modelName + ", deviceType=" + deviceType + ", userIndex=" + userIndex
                + ", userRegistered=" + userRegistered + ", userDeleted=" + userDeleted + ", userData=" + userData
                + ", changeIncrement=" + changeIncrement + ", errorCode=" + errorCode + ", records=" + measurementRecords
                + ", completionReason=" + completionReason + "}";
    }
}
