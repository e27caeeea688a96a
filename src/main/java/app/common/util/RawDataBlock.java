/*
 * Holds a header and a payload as byte arrays, each paired with its own long time value.
 */
package app.common.util;

public class RawDataBlock {

    public byte[] header;
    public long headerTime;

    public byte[] payload;
    public long payloadTime;
}
