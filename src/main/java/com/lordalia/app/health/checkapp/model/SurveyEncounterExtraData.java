/*
 * Gathers metadata about a survey encounter, such as its source flags, OS and device, for Gson
 * under the annotated keys; the fields have setters and no getters, so only reflection such as
 * Gson's reads them back.
 */
package com.lordalia.app.health.checkapp.model;

import com.google.gson.annotations.SerializedName;

public class SurveyEncounterExtraData
{
    /**
     * Unannotated, so under Gson's default naming its key is name.
     */
    private String name=null;

    /**
     * The source flags are Strings, not booleans, so the caller decides their text form, and any
     * flag left unset stays null.
     */
    @SerializedName("is_typed")
    private String isTyped=null;

    @SerializedName("is_device")
    private String isFromDevice=null;

    @SerializedName("is_ocr")
    private String isFromOCR=null;

    @SerializedName("so")
    private String os=null;

    @SerializedName("so_version")
    private String osVersion=null;

    @SerializedName("manufacturer")
    private String deviceManufacturer =null;

    @SerializedName("device_model")
    private String deviceModel =null;

    public SurveyEncounterExtraData(){}

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setIsFromDevice(String isFromDevice) {
        this.isFromDevice = isFromDevice;
    }

    public void setIsFromOCR(String isFromOCR) {
        this.isFromOCR = isFromOCR;
    }

    public void setIsTyped(String isTyped) {
        this.isTyped = isTyped;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
