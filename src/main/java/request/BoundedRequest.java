/*
 * Names six positional quality metrics of a frame, reading each once in the constructor.
 */
package request;

import java.util.List;

/**
 * A frame's quality metrics read by name: the mean red, green and blue levels (entries 0 to 2) and
 * the percentage of over-exposed red, green and blue values (entries 3 to 5). An entry the list
 * does not hold reads as NaN.
 */
public class BoundedRequest {

    public final float redMean;
    public final float greenMean;
    public final float blueMean;
    public final float redOverExposure;
    public final float greenOverExposure;
    public final float blueOverExposure;

    public BoundedRequest(List<Float> metrics) {
        redMean = at(metrics, 0);
        greenMean = at(metrics, 1);
        blueMean = at(metrics, 2);
        redOverExposure = at(metrics, 3);
        greenOverExposure = at(metrics, 4);
        blueOverExposure = at(metrics, 5);
    }

    /**
     * Gives NaN for a null list, an index past the end or a null entry; a four-entry list, for
     * example, leaves greenOverExposure and blueOverExposure NaN, and any comparison with NaN is
     * false.
     */
    static float at(List<Float> metrics, int index) {
        return metrics != null && index < metrics.size() && metrics.get(index) != null ? metrics.get(index) : Float.NaN;
    }
}
