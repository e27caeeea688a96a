/*
 * Returns a new array of length bytes from SecureRandom; length 0 gives an empty array, and a
 * negative length throws NegativeArraySizeException.
 */
package security;

import java.security.SecureRandom;

public final class RandomBytes {
    // length bytes from a secure random source, e.g. a fresh IV.
    public static byte[] generate(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
