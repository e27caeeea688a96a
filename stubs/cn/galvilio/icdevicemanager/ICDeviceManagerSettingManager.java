package cn.galvilio.icdevicemanager;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Stand-in for the scale SDK's settings of a device, each answered through its callback.
 */
public interface ICDeviceManagerSettingManager {
    interface ICSettingCallback {
        void onCallBack(ICConstant.ICSettingCallBackCode code);
    }

    void setScaleUnit(ICDevice device, ICConstant.ICWeightUnit unit, ICSettingCallback callback);
}
