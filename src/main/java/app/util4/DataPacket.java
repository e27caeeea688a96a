package app.util4;

import android.os.Parcel;
import android.os.Parcelable;

public class DataPacket implements Parcelable {

    public static char[] hexDigits = "0123456789ABCDEF".toCharArray();
    public static final Parcelable.Creator<DataPacket> CREATOR = new Creator<DataPacket>() {
        @Override
        public DataPacket createFromParcel(Parcel parcel) {
            return new DataPacket(parcel);
        }

        @Override
        public DataPacket[] newArray(int i) {
            return new DataPacket[i];
        }
    };
    public byte[] bytes;

    /**
     * Keeps the caller's array rather than a copy, so later changes to that array show through.
     */
    public DataPacket(byte[] dataPacketBytes) {
        bytes = dataPacketBytes;
    }

    /**
     * Converts up to 4 bytes of data to integer format (signed or unsigned).
     *
     * @param valueToRead the type of the value to read; the low 4 bits give its length in bytes
     * @param offset      the offset inside the DataPacket
     * @return a valid Integer if the conversion was successful, null otherwise
     */
    public Integer readValue(int valueToRead, int offset) {
        // The low 4 bits give the length in bytes and the high nibble selects unsigned (1) or
        // signed (2). For example, 18 = 0x12 reads 2 bytes. Returns null if those bytes would run
        // past the end.
        if (((valueToRead & 0x0F) + offset) > size()) {
            return null;
        }

        switch (valueToRead) {
            case 17: // unsigned 8-bit
                return bytes[offset] & 0xFF;
            case 18: // unsigned 16-bit
                // Little-endian. For example, {0x34, 0x12} reads as 0x1234 = 4660.
                return (bytes[offset] & 0xFF) + ((bytes[offset + 1] & 0xFF) << 8);
            case 19: // unsigned 24-bit
                return bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], (byte) 0x00);
            case 20: // unsigned 32-bit
                return bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]);
            case 33: // signed 8-bit
                return signExtend((bytes[offset] & 0xFF), 8);
            case 34: // signed 16-bit
                return signExtend((bytes[offset] & 0xFF) + ((bytes[offset + 1] & 0xFF) << 8), 16);
            case 35: // signed 24-bit
                return signExtend(bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], (byte) 0x00), 24);
            case 36: // signed 32-bit
                return signExtend(bytesToInt(bytes[offset], bytes[offset + 1], bytes[offset + 2], bytes[offset + 3]), 32);
            default:
                return null;
        }
    }

    /**
     * Treats the given number of low bits as two's complement. For example, with value 0xFF and 8
     * bits: mask 0x80, 0x80 - 0x7F = 1, giving -1.
     */
    public static int signExtend(int value, int bits) {
        // Extend the sign bit to fill the 32 bits.
        int mask = 1 << (bits - 1);
        if ((value & mask) != 0) {
            value = -((mask - (value & (mask - 1))));
        }

        return value;
    }

    /**
     * Concatenates 4 bytes (little-endian).
     *
     * @param b0 least significant byte
     * @param b1 2nd least significant byte
     * @param b2 2nd most significant byte
     * @param b3 most significant byte
     * @return the bytes concatenated
     */
    public static int bytesToInt(final byte b0, final byte b1, final byte b2, final byte b3) {
        return (b0 & 0xFF) + ((b1 & 0xFF) << 8) + ((b2 & 0xFF) << 16) + ((b3 & 0xFF) << 24);
    }

    public int size() {
        return bytes != null ? bytes.length : 0;
    }

    @Override
    public String toString() {
        String result = "";

        // Both null and empty bytes give an empty string.
        if (size() == 0) {
            return result;
        }

        // Two hex digits per byte plus one dash between bytes, hence 3n - 1. For example, {0x0A,
        // 0xFF} gives "(0x) 0A-FF".
        char[] chars = new char[bytes.length * 3 - 1];

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 3] = hexDigits[v >>> 4];
            chars[i * 3 + 1] = hexDigits[v & 0x0F];
            if (i != bytes.length - 1) {
                chars[i * 3 + 2] = '-';
            }
        }

        result = "(0x) " + new String(chars);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null array is written as such and comes back as null from createByteArray.
        parcel.writeByteArray(bytes);
    }

    public DataPacket(Parcel parcel) {
        bytes = parcel.createByteArray();
    }
}
