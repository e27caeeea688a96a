/*
 * Reads an entire stream into a String, decoding it with the named charset in 4096-character
 * chunks.
 */
package app.util2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class StreamUtils {
    public static String readStream(InputStream inputStream, String charsetName) throws IOException {
        // try-with-resources closes the reader, and with it the input stream, even on error; an
        // unknown charset raises UnsupportedEncodingException.
        try (InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charsetName);
             StringWriter stringWriter = new StringWriter();
        ) {
            char[] arr = new char[4096];
            int numChars;
            // read returns -1 at end of stream, which ends the copy.
            while ((numChars = inputStreamReader.read(arr)) != -1) {
                stringWriter.write(arr, 0, numChars);
            }
            return stringWriter.toString();
        }
    }
}
