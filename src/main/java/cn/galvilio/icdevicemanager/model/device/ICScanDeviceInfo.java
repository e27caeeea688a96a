/*
 * Describes one device found while scanning: its MAC address, device type, communication type,
 * signal strength, advertised name and advertised service list. Unlike the measurement data
 * classes, its fields are private and reached only through the getters and setters, and it offers
 * no clone.
 */
package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.model.other.ICConstant;

import java.util.List;

/**
 * 扫描到的设备信息
 */
public class ICScanDeviceInfo {
    private String macAddr; // mac地址
    private ICConstant.ICDeviceType type; // 设备类型
    private ICConstant.ICDeviceCommunicationType communicationType; // 连接类型
    /**
     * Boxed Integer, so it stays null when no signal strength was set.
     */
    private Integer rssi; // 信号强度
    private String name; // 设备名称
    private List<String> services; // 广播的 service

    public ICConstant.ICDeviceCommunicationType getCommunicationType() {
        return communicationType;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getName() {
        return name;
    }

    public Integer getRssi() {
        return rssi;
    }

    public List<String> getServices() {
        return services;
    }

    public ICConstant.ICDeviceType getType() {
        return type;
    }


    public void setCommunicationType(ICConstant.ICDeviceCommunicationType communicationType) {
        this.communicationType = communicationType;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show
     * through getServices.
     */
    public void setServices(List<String> services) {
        this.services = services;
    }

    public void setType(ICConstant.ICDeviceType type) {
        this.type = type;
    }
}
