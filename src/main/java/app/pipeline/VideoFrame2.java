package app.pipeline;

import ai.dordevik.dfx.Face;
import ai.dordevik.dfx.Frame;

import f.vision.FrameResult;
import f.vision.VideoFormat;

import operation.CameraOperation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;

/**
 * Video frame.
 *
 */
public class VideoFrame2 implements FrameResult {

    /**
     * DFX face analysis frame.
     */
    public Frame frame;

    /**
     * Extra data if available.
     */
    public byte[] extraData;

    /**
     * Frame format.
     */
    public VideoFormat format;

    /**
     * Pixel data.
     */
    public byte[] pixelData;

    /**
     * OpenCV frame.
     */
    public Mat cvImage;

    /**
     * Primary face zones.
     */
    public final Map<String, Face> faces;

    /**
     * Auxiliary face zones.
     */
    public final Map<String, Face> auxFaces;

    /**
     * Image quality value.
     */
    public float quality;

    /**
     * Sequence index.
     */
    public long sequenceIndex;

    /**
     * Last update timestamp.
     */
    public long lastUpdate;

    /**
     * Yaw X angle.
     */
    public float angleX;

    /**
     * Pitch Y angle.
     */
    public float angleY;

    /**
     * Roll Z angle.
     */
    public float angleZ;

    /**
     * Frame orientation; negative values are stored as 0.
     */
    public int orientation;

    /**
     * Frame timestamp.
     */
    public long timestamp;

    /**
     * Video frame constructor.
     *
     * @param videoFormat Video format.
     * @param bytes Image pixel data bytes.
     * @param timestamp Image timestamp.
     */
    public VideoFrame2(VideoFormat videoFormat, byte[] bytes, long timestamp) {
        // pixelData below keeps the caller's array by reference, so later writes to that array
        // show up in this frame.
        format = (VideoFormat) videoFormat.clone();
        pixelData = bytes;
        this.timestamp = timestamp;
        cvImage = null;
        faces = new HashMap<>();
        auxFaces = new HashMap<>();
        // quality reads -1 until setQuality is called. Orientation starts at 0, and the face maps
        // start empty.
        quality = -1.0F;
        orientation = 0;
    }

    /**
     * Get frame orientation.
     *
     * @return Frame orientation.
     */
    @Override
    public int getFrameCount() {

        return orientation;
    }

    /**
     * Get last update timestamp.
     *
     * @return Last update timestamp.
     */
    @Override
    public long getStartTime() {

        return lastUpdate;
    }

    /**
     * Set image quality value.
     *
     * @param imageQuality Image quality value.
     */
    @Override
    public void setConfidence(float imageQuality) {

        this.quality = imageQuality;
    }

    /**
     * Set last update timestamp.
     *
     * @param lastUpdate Last update timestamp.
     */
    @Override
    public void setStartTime(long lastUpdate) {

        this.lastUpdate = lastUpdate;
    }

    /**
     * Get image extra data bytes.
     *
     * @return Extra data bytes.
     */
    @Override
    public byte[] getRawData() {

        return extraData;
    }

    /**
     * Get frame format.
     *
     * @return Frame format.
     */
    @Override
    public VideoFormat getVideoFormat() {

        return format;
    }

    /**
     * Get primary face zone map.
     *
     * @return Primary face zone map.
     */
    @Override
    public Map<String, Face> getFaces() {

        // This returns the live map, not a copy, so callers' changes affect this frame.
        return faces;
    }

    /**
     * Get frame timestamp.
     *
     * @return Frame timestamp.
     */
    @Override
    public long getTimestamp() {

        return timestamp;
    }

    /**
     * Set image extra data bytes.
     *
     * @param bytes Extra data bytes.
     */
    @Override
    public void setRawData(byte[] bytes) {

        extraData = bytes;
    }

    /**
     * Set frame sequence index.
     *
     * @param sequenceIndex Frame sequence index.
     */
    @Override
    public CameraOperation getResultAt(long sequenceIndex) {

        // This setter, setCvImage and setTimestamp always return OK.
        this.sequenceIndex = sequenceIndex;

        return CameraOperation.OK;
    }

    /**
     * Set primary face zone.
     *
     * @param identifier Face zone identifier.
     * @param face Face zone.
     */
    @Override
    public void putFace(String identifier, Face face) {

        faces.put(identifier, face);
    }

    /**
     * Get image quality value.
     *
     * @return Image quality value.
     */
    @Override
    public float getScore() {

        return quality;
    }

    /**
     * Set OpenCV frame.
     *
     * @param image OpenCV frame.
     */
    @Override
    public CameraOperation process(Mat image) {

        cvImage = image;

        return CameraOperation.OK;
    }

    /**
     * Set frame timestamp.
     *
     * @param timestamp Frame timestamp.
     */
    @Override
    public CameraOperation getFrameAt(long timestamp) {

        this.timestamp = timestamp;

        return CameraOperation.OK;
    }

    /**
     * Set face angles (yaw, pitch and roll).
     *
     * @param yaw Yaw X angle.
     * @param pitch Pitch Y angle.
     * @param roll Roll Z angle.
     */
    @Override
    public void setColorBalance(float yaw, float pitch, float roll) {

        angleX = yaw;
        angleY = pitch;
        angleZ = roll;
    }

    /**
     * Set auxiliary face zone.
     *
     * @param identifier Face zone identifier.
     * @param face Face zone.
     */
    @Override
    public void putFaceIfAbsent(String identifier, Face face) {

        auxFaces.put(identifier, face);
    }

    /**
     * Get auxiliary face zone map.
     *
     * @return Auxiliary face zone map.
     */
    @Override
    public Map<String, Face> getFaceMap() {

        return auxFaces;
    }

    /**
     * Get OpenCV frame.
     *
     * @return OpenCV frame.
     */
    @Override
    public Mat getMatrix() {

        return cvImage;
    }

    /**
     * Get raw data bytes.
     *
     * @return Raw data bytes.
     */
    @Override
    public byte[] getEncodedData() {

        return pixelData;
    }

    /**
     * Resets frame data, either dropping or zeroing the buffers.
     *
     * @param clearBuffers Are buffers dropped instead of zeroed.
     */
    @Override
    public void setValid(boolean clearBuffers) {
        // When clearBuffers is false, pixelData must be non-null, or fill throws
        // NullPointerException. extraData is left as it is in that case.
        if (clearBuffers) {
            pixelData = null;
            extraData = null;
        } else {
            Arrays.fill(pixelData, 0, pixelData.length, (byte) 0);
        }

        // quality, orientation and the angles are not touched by reset and keep their last values.
        faces.clear();
        auxFaces.clear();

        timestamp = 0L;
        sequenceIndex = 0L;
        lastUpdate = 0L;

        // Native resources are released, and the field is then nulled, so a second reset does not
        // close or release the same object twice.
        if (frame != null) {
            frame.close();
            frame = null;
        }

        if (cvImage != null) {
            cvImage.release();
            cvImage = null;
        }
    }

    /**
     * Get current orientation angles (yaw X, pitch Y and roll Z).
     *
     * @return Orientation angles.
     */
    @Override
    public List<Float> getScores() {

        // The list has a fixed size of three, in the order yaw, pitch, roll. add or remove on it
        // throws UnsupportedOperationException.
        return Arrays.asList(angleX, angleY, angleZ);
    }

    /**
     * Returns String representation of object.
     *
     * @return String representation of object.
     */
    @Override
    public String toString() {

        // Arrays.toString prints every pixel byte, so the string grows with frame size.
        return "AnuraVideoFrame{" +
                "format=" + format +
                ", faces=" + faces +
                ", pixelData=" + Arrays.toString(pixelData) +
                ", cvImage=" + cvImage +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * Get sequence index.
     *
     * @return Sequence index.
     */
    @Override
    public long getEndTime() {

        return sequenceIndex;
    }

    /**
     * Set frame orientation.
     *
     * @param degrees Frame orientation.
     */
    @Override
    public void setStatus(int degrees) {

        // Any negative value becomes 0: -90 is stored as 0, while 270 stays 270.
        orientation = degrees <= -1 ? 0 : degrees;
    }
}
