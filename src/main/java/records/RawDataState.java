/*
 * Mutable reassembly state whose three fields the reader updates as each segment arrives.
 */
package records;

/**
 * Progress of one record's raw data while its segments arrive: the data gathered so far, the number
 * of the next segment (from 1) and how many segments are still expected.
 */
public class RawDataState {
    public byte[] buffer;
    public int packetIndex;
    public int remainingPackets;
}
