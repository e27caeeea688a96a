/*
 * Compresses a whole byte array with default Deflater settings (zlib-wrapped output) at
 * construction time. The result is gathered in output and copied out by getCompressedBytes.
 */
package app.common.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class ZlibCompressor extends Deflater {

    public ByteArrayOutputStream output = null;

    public ZlibCompressor(byte[] bytesToCompress) {
        super();

        setInput(bytesToCompress);
        // finish() must come before the loop; without it finished() never turns true and the loop
        // keeps calling deflate.
        finish();

        int byteArrayLength = bytesToCompress.length;
        // Input length is only the starting capacity; the stream grows if the compressed form is
        // larger, as it can be for tiny or random input.
        output = new ByteArrayOutputStream(byteArrayLength);

        byte[] buffer = new byte[2048];

        while (!finished()) {
            int byteCount = deflate(buffer);
            output.write(buffer, 0, byteCount);
        }
    }

    public byte[] getCompressedBytes() {
        return output.toByteArray();
    }
}
