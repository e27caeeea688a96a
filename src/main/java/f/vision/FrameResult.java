/*
 * Declares the state around a processed frame: scores and confidence, start, end and timestamp
 * times, raw and encoded bytes, an OpenCV Mat, faces keyed by string, the video format and a frame
 * count. process takes a Mat, and getResultAt and getFrameAt take a long time, each returning a
 * CameraOperation.
 */
package f.vision;

import ai.dordevik.dfx.Face;

import java.util.List;
import java.util.Map;

import org.opencv.core.Mat;

import operation.CameraOperation;

public interface FrameResult {

    float getScore();

    List<Float> getScores();

    void setConfidence(float score);

    long getStartTime();

    void setStartTime(long time);

    long getEndTime();

    void setStatus(int status);

    long getTimestamp();

    byte[] getRawData();

    void setRawData(byte[] data);

    byte[] getEncodedData();

    Mat getMatrix();

    CameraOperation getResultAt(long time);

    CameraOperation getFrameAt(long time);

    CameraOperation process(Mat frame);

    /**
     * Sets the regional color balance
     *
     * @param red   red balance
     * @param green green balance
     * @param blue  blue balance
     */
    void setColorBalance(float red, float green, float blue);

    Map<String, Face> getFaces();

    Map<String, Face> getFaceMap();

    void putFace(String index, Face metric);

    void putFaceIfAbsent(String index, Face metric);

    VideoFormat getVideoFormat();

    int getFrameCount();

    void setValid(boolean val);
}
