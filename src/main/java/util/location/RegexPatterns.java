/*
 * Holds a zero constant that the static initializer assigns.
 */
package util.location;

import java.util.regex.Pattern;

public class RegexPatterns {
    public static final int ZERO;

    static {
        ZERO = 0;
        Pattern.compile("\\d+");
        Pattern.compile("^[.0-9a-zA-Z_-]{1,}$");
    }
}
