package cn.galvilio.icdevicemanager.manager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.List;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Stand-in for the scale SDK's record of one device its Bluetooth layer knows: how it advertises,
 * what kind of scale it is, and its link.
 */
public class ICPeripheral {
    public String identifier;
    public String macAddr;
    public String broadcastName;
    public List<String> services;
    public ICConstant.ICDeviceType deviceType;
    public int subType;
    public int deviceSubType;
    public ICConstant.ICDeviceCommunicationType communication_type;
    public BluetoothDevice peripheral;
    public BluetoothGatt gatt;
    public ICConstant.ICDeviceConnectState connectState;
    // seconds since 1970 of the last connection attempt
    public int lastConnectTime;
}
