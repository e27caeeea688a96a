/*
 * Callback interface through which a meter delivers readings it sends unasked.
 */
package callback;

import response.MeterResponse;

/**
 * Told of each reading a meter pushes on its own; null when the meter reported no reading.
 */
public interface MeterListener {
    void onResult(MeterResponse result);
}
