/*
 * Mutable settings holder: its fields are written one by one when a params packet is read, and
 * read back when one is built.
 */
package records;

/**
 * The settings of the ECG device, as read from or written to it (bytes 2 to 8 of a params packet).
 */
public class EcgParamsRecord {
    public int language;
    public boolean antialias;
    public boolean filter;
    public boolean measurementMode;
    public int timeInterval;
    public boolean sound;
    public boolean shield;
}
