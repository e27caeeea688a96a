/*
 * Holds a Windows-1252 lookup for byte codes 127 to 255, filled once at class load, and a
 * single-line Base64 encoder built on Android's Base64.
 */
package app.device;

import android.util.Base64;

import java.nio.charset.Charset;

public final class Base64Util {
    /**
     * The character of each single-byte code from 127 up (Windows-1252), so that table[code - 127]
     * is the code's character.
     */
    public static final int[] table = new int[129];

    static {
        for (int i = 0; i < table.length; i++) {
            // From i = 1 on, (byte) (127 + i) wraps to a negative byte that still carries code 127
            // + i; decoding that one byte and keeping its char fills slot i, so the 129 slots span
            // 127 to 255.
            table[i] = new String(new byte[] {(byte) (127 + i)}, Charset.forName("windows-1252")).charAt(0);
        }
    }

    // Base64 of the bytes on one line, with no line breaks.
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
