package cn.galvilio.icdevicemanager.notify.worker.model.publish;

import java.util.List;

import cn.galvilio.icdevicemanager.model.device.ICDevice;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

/**
 * Stand-in for the scale SDK's request to add or remove devices, with the callback each device's
 * result goes to.
 */
public class ICWPManagerDevicesModel extends ICWPBaseModel {
    public List<ICDevice> devices;
    public ICConstant.ICAddDeviceCallBack addCallback;
    public ICConstant.ICRemoveDeviceCallBack removeCallback;
}
