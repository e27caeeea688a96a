/*
 * Delivers a result to an untyped target, with the integer callback code choosing how the target
 * and payload are cast and what is done with them. Code 0 reacts to a face-scan constraint error
 * according to the pipeline's state. Any other code passes the payload to an o7.s_2 target under
 * that target's lock.
 */
package app.pipeline;

import ai.dordevik.dfx.ConstraintResult;

import java.util.Map;

/**
 * Activity callback task.
 *
 */
public final class ActivityCallbackTask implements Runnable {

    /**
     * Callback type.
     */
    public final int callback;

    /**
     * Target to perform action on.
     */
    public final Object activity;

    /**
     * Payload.
     */
    public final Object payload;

    /**
     * Activity callback task constructor.
     *
     * @param activity Target to perform action on.
     * @param payload Payload.
     * @param callback Callback type.
     */
    public ActivityCallbackTask(Object activity, Object payload, int callback) {
        this.callback = callback;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (callback) {
            case 0:
                FaceScanPipeline faceScanPipeline = (FaceScanPipeline) this.activity;
                Map results = (Map) this.payload;
                int state = faceScanPipeline.state;
                // State 6 stops the measurement and reports true. States 5 and 4 restart with 0L
                // and false and report false. Any other state is ignored, and the listener is not
                // called.
                if (state == 6) {
                    faceScanPipeline.stopMeasurement();
                    faceScanPipeline.listener.onConstraintChanged(true, ConstraintResult.ConstraintStatus.Error, results);
                } else if (state == 5 || state == 4) {
                    faceScanPipeline.restart(0L, false);
                    faceScanPipeline.listener.onConstraintChanged(false, ConstraintResult.ConstraintStatus.Error, results);
                }

                break;
            default:
                o7.s_2 resultQueue = (o7.s_2) this.activity;
                o8.b_2 pendingResult = (o8.b_2) this.payload;
                // Holding the target's lock makes the null check on b and the add that follows one
                // step for threads that lock the same object.
                synchronized(resultQueue) {
                    if (resultQueue.b == null)
                        resultQueue.a.add(pendingResult);
                    else
                        resultQueue.b.add(pendingResult.get());
                }
        }
    }
}
