/*
 * Supplies the range decoder's renormalization from an input stream, after reading and checking
 * the stream's five-byte header.
 */
package codec.rangedecoder;

import org.tukaani.xz.CorruptedInputException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A range decoder opmitised for an input stream.
 */
public final class StreamRangeDecoder extends RangeDecoder
{
    public final DataInputStream input;

    public StreamRangeDecoder(InputStream stream) throws IOException
    {
        input = new DataInputStream(stream);

        // The first byte is always 0.
        if (input.readUnsignedByte() != 0)
        {
            throw new CorruptedInputException();
        }

        // The initial code is the next four bytes read big-endian, and range starts at the full 32
        // bits.
        code = input.readInt();
        range = 0xFFFFFFFF;
    }

    @Override
    public void normalize() throws IOException
    {
        if ((range & 0xFF000000) == 0)
        {
            // Running out of input here surfaces as the EOFException from DataInputStream.
            code = (code << 8) | input.readUnsignedByte();
            range <<= 8;
        }
    }
}
