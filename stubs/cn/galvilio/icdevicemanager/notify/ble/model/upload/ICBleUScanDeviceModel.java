package cn.galvilio.icdevicemanager.notify.ble.model.upload;

import java.util.List;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Stand-in for the scale SDK's device found by a scan or a search: its advertisement and the
 * kind of scale it is.
 */
public class ICBleUScanDeviceModel extends ICBleUBaseModel {
    public String identifier;
    public String macAddr;
    public String broadcastName;
    public int rssi;
    public List<String> services;
    public byte[] manfactureData;
    public ICConstant.ICDeviceType type;
    public int subType;
    public int deviceSubType;
    public ICConstant.ICDeviceCommunicationType communication_type;
}
