/*
 * Concatenates two byte arrays into a newly allocated one.
 */
package bytes;

/**
 * Joins byte arrays into one new array.
 */
public final class ByteJoiner {

    private ByteJoiner() {
    }

    /**
     * Returns the bytes of first followed by the bytes of second.
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // The length is the sum: {1,2} and {3} give {1,2,3}. An empty side gives a copy of the
        // other, and a null one throws NullPointerException.
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }
}
