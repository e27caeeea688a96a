package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * Stand-in for the base of the scale SDK's requests to its Bluetooth layer.
 */
public class ICBlePBaseModel {
}
