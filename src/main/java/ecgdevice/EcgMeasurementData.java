/*
 * Plain holder filled by EcgDeviceState from an 0xE1 packet; rawData is allocated with dataSize
 * bytes and filled by the later 0xD0 segments.
 */
package ecgdevice;

/**
 * One stored ECG record as the device describes it (0xE1), and its raw data once gathered.
 */
public class EcgMeasurementData {
    public int index;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int dataSize;
    public int heartbeatRate;
    public byte[] typeBytes;
    public byte[] rawData;
}
