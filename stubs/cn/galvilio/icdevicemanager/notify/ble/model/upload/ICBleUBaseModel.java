package cn.galvilio.icdevicemanager.notify.ble.model.upload;

/**
 * Stand-in for the base of the scale SDK's Bluetooth layer results.
 */
public class ICBleUBaseModel {
    /**
     * What a characteristic allows, as bits that combine: read 1, write 2, write without response
     * 4, notify (or indicate) 8; 0 when it allows none of these.
     */
    public enum ICBleCharacteristicProperty {
        ICBleCharacteristicPropertyUnSupport(0),
        ICBleCharacteristicPropertyRead(1),
        ICBleCharacteristicPropertyWrite(2),
        ICBleCharacteristicPropertyWriteWithoutResponse(4),
        ICBleCharacteristicPropertyNotify(8);

        private final int value;

        ICBleCharacteristicProperty(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
