/*
 * Static helper with a private constructor, so it is never instantiated.
 */
package app.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Header of the frames sent to the face-scan service's WebSocket.
 */
public final class TableInfoHelper {

    private TableInfoHelper() {
    }

    /**
     * The request kind as four ASCII decimal digits: 10 (create measurement) gives "0010", 11
     * (subscribe to results) "0011", 12 (chunk data) "0012". Chosen here and read back by the
     * service stand-in; the request id and the protobuf body follow.
     */
    public static byte[] header(int kind) {
        // Locale.ROOT keeps the digits ASCII whatever the phone's language. Kinds over 9999 give
        // more than four bytes, and a negative kind gives a leading minus.
        return String.format(Locale.ROOT, "%04d", kind).getBytes(StandardCharsets.US_ASCII);
    }
}
