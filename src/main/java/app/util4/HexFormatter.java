package app.util4;

public class HexFormatter {

    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts a byte array to a String (hexadecimal notation).
     *
     * @param bytes reads bytes from this array
     * @return the byte array converted to a String (hexadecimal notation)
     */
    public static String toHexString(byte[] bytes) {
        // {0x0A, -1} gives "[0x0A, 0xFF]", and an empty array gives "[]".
        StringBuilder sb = new StringBuilder("[");

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes bytes 0x80 and above non-negative. For example, -1 becomes
            // 255 and prints as "0xFF".
            int v = bytes[i] & 0xFF;
            sb.append("0x").append(HEX_DIGITS[v >>> 4]).append(HEX_DIGITS[v & 0x0F]);

            if (i < bytes.length - 1) {
                sb.append(", ");
            }
        }

        return sb.append("]").toString();
    }

    /**
     * Converts a byte array to a String (decimal notation).
     *
     * @param bytes reads bytes from this array
     * @return the byte array converted to a String (decimal notation)
     */
    public static String toDecimalString(byte[] bytes) {
        StringBuilder sb = new StringBuilder("[");

        for (int i = 0; i < bytes.length; i++) {
            // Bytes are printed unsigned. For example, {-1, 16} gives "[255, 16]".
            int v = bytes[i] & 0xFF;
            sb.append(v);

            if (i < bytes.length - 1) {
                sb.append(", ");
            }
        }

        return sb.append("]").toString();
    }
}
