package ai.dordevik.dfx;

/** Stand-in: what the collector hands out when a chunk is ready. */
public class ChunkData {
    final ChunkPayload payload;

    ChunkData(ChunkPayload payload) {
        this.payload = payload;
    }

    public ChunkPayload getChunkPayload() {
        return payload;
    }
}
