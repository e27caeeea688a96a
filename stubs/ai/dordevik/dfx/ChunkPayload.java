package ai.dordevik.dfx;

/** Stand-in: one chunk of collected signal, ready to be sent to the measurement service. */
public class ChunkPayload {
    public long chunkNumber;
    public long numberChunks;
    public long startTime_s;
    public long endTime_s;
    public float duration_s;
    public byte[] metadata;
    public byte[] payload;

    @Override
    public String toString() {
        return "ChunkPayload{" + chunkNumber + "/" + numberChunks + ", " + payload.length + " bytes}";
    }
}
