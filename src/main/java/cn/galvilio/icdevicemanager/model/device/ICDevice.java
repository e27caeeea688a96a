package cn.galvilio.icdevicemanager.model.device;

import cn.galvilio.icdevicemanager.common.ICCommon;

public class ICDevice {
    public String macAddr; // mac地址

    /**
     * Equality rests on the MAC address alone, compared by ICCommon.isEqualMac. A null or
     * non-ICDevice argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ICDevice)) {
            return false;
        }
        ICDevice d = (ICDevice)o;
        if (ICCommon.isEqualMac(this.macAddr, d.macAddr)) {
            return true;
        }
        return false;
    }

    /**
     * ICCommon.isEqualMac decides equality, so every device shares one hash code; this keeps
     * the code consistent with equals whatever MAC formats that method treats as equal.
     */
    @Override
    public int hashCode() {
        return 0;
    }


    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }
}
