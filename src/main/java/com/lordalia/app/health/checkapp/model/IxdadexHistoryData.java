package com.lordalia.app.health.checkapp.model;

import ixdadex.DeviceType;

/**
 * The record of one tensiometer transfer: with which device, how and over which protocol.
 */
public class IxdadexHistoryData {

    private IxdadexComTypes comType;
    private String deviceAddress;
    private DeviceType deviceType;
    private IxdadexProtocols protocol;

    public void setComType(IxdadexComTypes comType) {
        this.comType = comType;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public IxdadexProtocols getProtocol() {
        return protocol;
    }

    public void setProtocol(IxdadexProtocols protocol) {
        this.protocol = protocol;
    }
}
