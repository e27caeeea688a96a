package ai.dordevik.dfx;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.opencv.core.Core;
import org.opencv.core.Scalar;

/**
 * Stand-in for the SDK's collector: takes frames with a face, keeps the mean green level of each
 * frame as the signal, cuts it into chunks of the set duration and count, and decodes the service's
 * result bytes.
 *
 * Chunk payload (shared with the service stand-in in stubs/peers/dfx): the chunk's samples as
 * little-endian float32 values of the frame's mean green level (0..255); metadata is the ASCII text
 * "fps=<frames per second>". A result from the service is the UTF-8 JSON of the measurement, which
 * decodeMeasurementResult hands back as the "!json" property.
 */
public class Collector {

    public enum CollectorState { Waiting, Collecting, ChunkReady, Completed, Error }

    /** A decoded result of the measurement service. */
    public static class MeasurementResult {
        final Map<String, String> properties = new HashMap<>();

        public String getMeasurementProperty(String name) {
            return properties.get(name);
        }
    }

    CollectorState state = CollectorState.Waiting;
    float fps = 30f;
    long numberChunks = 6;
    float chunkDuration = 5f;
    final Map<String, String> constraints = new HashMap<>();
    final Map<String, String> properties = new HashMap<>();
    final List<Float> samples = new ArrayList<>();
    long chunkNumber;
    long firstFrameTime = -1;
    ChunkData ready;

    public String getLastErrorMessage() {
        return "";
    }

    public void resetCollection() {
        state = CollectorState.Waiting;
        samples.clear();
        chunkNumber = 0;
        firstFrameTime = -1;
        ready = null;
    }

    public boolean setTargetFPS(float fps) {
        if (fps <= 0) return false;
        this.fps = fps;
        return true;
    }

    public boolean setNumberChunks(long numberChunks) {
        if (numberChunks <= 0) return false;
        this.numberChunks = numberChunks;
        return true;
    }

    public long getNumberChunks() {
        return numberChunks;
    }

    public boolean setChunkDurationSeconds(float seconds) {
        if (seconds <= 0) return false;
        this.chunkDuration = seconds;
        return true;
    }

    public boolean setConstraintsConfig(String name, String value) {
        constraints.put(name, value);
        return true;
    }

    public boolean setProperty(String name, String value) {
        properties.put(name, value);
        return true;
    }

    /** Starts collecting afresh: the signal and the chunks of a previous run are dropped. */
    public CollectorState startCollection() {
        resetCollection();
        state = CollectorState.Collecting;
        return state;
    }

    public void stopCollection() {
        state = CollectorState.Waiting;
    }

    public boolean enableConstraint(String name) {
        constraints.put(name, "1");
        return true;
    }

    public boolean disableConstraint(String name) {
        constraints.put(name, "0");
        return true;
    }

    public CollectorState getState() {
        return state;
    }

    public Frame createFrame(VideoFrame videoFrame) {
        return new Frame(videoFrame);
    }

    public CollectorState defineRegions(Frame frame) {
        if (state != CollectorState.Completed && state != CollectorState.Error) {
            state = CollectorState.Collecting;
        }
        return state;
    }

    /** Good while the frame holds a face; without one, Error under "FaceNone". */
    public ConstraintResult checkConstraints(Frame frame) {
        ConstraintResult result = new ConstraintResult();
        if (frame.faces.isEmpty()) {
            result.status = ConstraintResult.ConstraintStatus.Error;
            result.constraints.put("FaceNone", ConstraintResult.ConstraintStatus.Error);
        }
        return result;
    }

    /**
     * Adds the frame's mean green level to the signal. Once a chunk's worth of frames (duration ×
     * fps) is held, the chunk is cut: ChunkReady, or Completed for the last chunk.
     */
    public CollectorState extractChannels(Frame frame) {
        if (state == CollectorState.Completed || frame.faces.isEmpty()) {
            return state;
        }
        if (firstFrameTime < 0) firstFrameTime = frame.videoFrame.timestamp_ns;
        Scalar mean = Core.mean(frame.videoFrame.image);
        samples.add((float) mean.val[1]);
        state = CollectorState.Collecting;
        if (samples.size() >= Math.round(chunkDuration * fps)) {
            ChunkPayload payload = new ChunkPayload();
            payload.chunkNumber = chunkNumber;
            payload.numberChunks = numberChunks;
            payload.duration_s = chunkDuration;
            payload.startTime_s = (long) (chunkNumber * chunkDuration);
            payload.endTime_s = (long) ((chunkNumber + 1) * chunkDuration);
            ByteBuffer buffer = ByteBuffer.allocate(samples.size() * 4).order(ByteOrder.LITTLE_ENDIAN);
            for (float sample : samples) buffer.putFloat(sample);
            payload.payload = buffer.array();
            payload.metadata = String.format(Locale.ROOT, "fps=%s", fps).getBytes(StandardCharsets.US_ASCII);
            samples.clear();
            ready = new ChunkData(payload);
            chunkNumber++;
            state = chunkNumber >= numberChunks ? CollectorState.Completed : CollectorState.ChunkReady;
        }
        return state;
    }

    /** The chunk cut last, once; null when none is waiting. */
    public ChunkData getChunkData() {
        ChunkData data = ready;
        ready = null;
        return data;
    }

    public MeasurementResult decodeMeasurementResult(byte[] bytes) {
        MeasurementResult result = new MeasurementResult();
        result.properties.put("!json", new String(bytes, StandardCharsets.UTF_8));
        return result;
    }

    public void close() {
        resetCollection();
    }
}
