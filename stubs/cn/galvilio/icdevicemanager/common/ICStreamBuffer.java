package cn.galvilio.icdevicemanager.common;

/**
 * Stand-in for the scale SDK's byte reader: reads a byte array from the front, one byte at a time.
 */
public class ICStreamBuffer {
    private final byte[] data;
    private int position;

    private ICStreamBuffer(byte[] data) {
        this.data = data;
    }

    public static ICStreamBuffer createWithData(byte[] data) {
        return new ICStreamBuffer(data);
    }

    /** The next byte, unsigned (0 to 255); past the end it throws ArrayIndexOutOfBoundsException. */
    public int ReadByte() {
        return data[position++] & 0xFF;
    }

    public void Skip(int count) {
        position += count;
    }
}
