/*
 * Inflates a whole zlib byte array at construction time and leaves the result in the public output
 * stream, which callers read directly. Corrupt input makes inflate throw DataFormatException.
 * Truncated input, or input that needs a preset dictionary, throws the same type from the explicit
 * check, so the constructor either fully decodes or throws.
 */
package app.common.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class ZlibDecompressor extends Inflater {

    public ByteArrayOutputStream output = null;

    public ZlibDecompressor(byte[] bytesToDecompress) throws Exception {
        super();

        setInput(bytesToDecompress);

        int byteArrayLength = bytesToDecompress.length;
        // The compressed length is only a starting capacity; decompressed data is usually larger
        // and the stream grows.
        output = new ByteArrayOutputStream(byteArrayLength);

        byte[] buffer = new byte[2048];

        while (!finished()) {
            // Throws DataFormatException on corrupt data.
            int byteCount = inflate(buffer);
            // Truncated input, or a stream that needs a preset dictionary, yields nothing more.
            if (byteCount == 0 && (needsInput() || needsDictionary())) {
                throw new DataFormatException("Incomplete zlib stream");
            }
            output.write(buffer, 0, byteCount);
        }
    }
}
