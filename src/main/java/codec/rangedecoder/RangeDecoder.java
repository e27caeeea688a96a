/*
 * Decodes single bits, bit trees and reversed bit trees with adaptive 11-bit probabilities. Each
 * decodeBit first calls the subclass's normalize, which shifts in a byte whenever range drops
 * below 2^24.
 */
package codec.rangedecoder;

import java.io.IOException;

public abstract class RangeDecoder
{
    public int range = 0;

    public int code = 0;

    /**
     * Implementation-dependent
     *
     * @throws IOException
     */
    public abstract void normalize() throws IOException;

    public int decodeBit(short[] probs, int index) throws IOException
    {
        normalize();
        short prob = probs[index];
        int bound = (range >>> 11) * prob;
        // Flipping the sign bit of both sides makes this an unsigned compare, so a code of
        // 0x90000000 counts as larger than a bound of 0x10000000 instead of being negative.
        if ((code ^ Integer.MIN_VALUE) < (bound ^ Integer.MIN_VALUE))
        {
            range = bound;

            // After a 0, prob moves 1/32 of the way toward 2048; for example, 1024 becomes 1024 +
            // 1024/32 = 1056.
            probs[index] = (short) (prob + ((2048 - prob) >>> 5));
            return 0;
        }
        else
        {
            range -= bound;
            code -= bound;

            probs[index] = (short) (prob - (prob >>> 5));
            return 1;
        }
    }

    public int decodeTree(short[] probs) throws IOException
    {
        int index = 1;
        do
        {
            index = (index << 1) | decodeBit(probs, index);
        } while (index < probs.length);
        // With 8 entries, three bits are read and index ends in 8..15, which gives a symbol of
        // 0..7 with the first bit as the most significant.
        return index - probs.length;
    }

    public int decodeReverseTree(short[] probs) throws IOException
    {
        int symbol = 0, index = 1, i = 0;
        do
        {
            int bit = decodeBit(probs, index);
            index = (index << 1) | bit;
            // Bits fill the symbol starting from the least significant end.
            symbol |= bit << i++;
        } while (index < probs.length);
        return symbol;
    }
}
