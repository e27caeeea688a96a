package cn.galvilio.icdevicemanager.notify.ble.model.publish;

/**
 * Stand-in for the scale SDK's request to write bytes to a characteristic, with or without a
 * response.
 */
public class ICBlePWriteDataModel extends ICBlePBaseModel {
    public enum ICBlePWriteDataType {
        ICBlePWriteDataTypeWriteWithResponse,
        ICBlePWriteDataTypeWriteWithoutResponse
    }

    public String service;
    public String characteristic;
    public byte[] data;
    public ICBlePWriteDataType type;
}
