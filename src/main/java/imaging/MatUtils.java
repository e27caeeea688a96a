/*
 * Flattens an OpenCV matrix into a Java float array through a temporary 32-bit float copy.
 */
package imaging;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * OpenCV matrix helpers.
 */
public final class MatUtils {

    private MatUtils() {
    }

    /** The matrix's values, row by row, as floats (converted from its own depth). */
    public static float[] toFloatArray(Mat mat) {
        Mat floats = new Mat();
        mat.convertTo(floats, CvType.CV_32F);
        // One float per channel per element: a 3x4 matrix with 3 channels gives 36 values.
        float[] values = new float[(int) floats.total() * floats.channels()];
        floats.get(0, 0, values);
        // Frees the temporary's native memory now instead of waiting for garbage collection.
        floats.release();
        return values;
    }
}
