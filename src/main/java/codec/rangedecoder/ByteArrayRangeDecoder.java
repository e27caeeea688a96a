/*
 * Supplies the range decoder's renormalization from an in-memory byte array: bytes are shifted in
 * one at a time from a cursor, and a read past either end of the array is reported as corrupted
 * input.
 */
package codec.rangedecoder;

import org.tukaani.xz.CorruptedInputException;
import app.helpers.ResourceHelper;

import java.io.IOException;
import java.util.Objects;

/**
 * A range decoder opmitised for a byte array.
 */
public final class ByteArrayRangeDecoder extends RangeDecoder
{
    public final byte[] buffer;

    public int position;

    public ByteArrayRangeDecoder(int length, ResourceHelper resourceHelper)
    {
        // A length below 5 makes this negative, and the array allocation then throws
        // NegativeArraySizeException.
        final int strippedLength = length - 5;

        Objects.requireNonNull(resourceHelper);

        // create new buffer
        buffer = new byte[strippedLength];

        // initialise the position
        position = strippedLength;
    }

    @Override
    public void normalize() throws IOException
    {
        if ((range & 0xFF000000) == 0)
        {
            try
            {
                code = (code << 8) | (buffer[position++] & 0xFF);
                range <<= 8;
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                // Any out-of-range read is reported as corrupted input instead of as an index
                // exception.
                throw new CorruptedInputException();
            }
        }
    }
}
