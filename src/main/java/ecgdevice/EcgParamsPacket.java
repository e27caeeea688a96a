/*
 * Adds the 0xF3 answer's operation byte to the settings record.
 */
package ecgdevice;

import records.EcgParamsRecord;

/**
 * A 0xF3 answer: the operation it answers (0 get, 1 set) and the device settings.
 */
public class EcgParamsPacket extends EcgParamsRecord {
    public int operation;
}
