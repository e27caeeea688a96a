/*
 * Relays Countdown events to the measurement screen, posting each as a runnable on the UI thread.
 * Each tick forwards its count to MeasurementUpdateRunnable, and cancel runs UiActionRunnable. On
 * finish it runs PipelineTask when MainActivity.currentTag is set and PipelineFallbackTask
 * otherwise.
 */
package app.health.listeners

import actions.UiActionRunnable
import com.lordalia.app.health.checkapp.activity.MainActivity
import com.lordalia.app.health.checkapp.activity.VitalSignsMeasurementActivity
import pipeline.PipelineFallbackTask
import app.pipeline.PipelineTask
import app.util.Countdown

class VitalSignsCountdownListener(
    private val activity: VitalSignsMeasurementActivity
) : Countdown.CountdownListener {
    override fun onTick(i: Int) {
        activity.runOnUiThread(MeasurementUpdateRunnable(activity, i, 1))
    }

    override fun onCancel() {
        activity.runOnUiThread(UiActionRunnable(activity, 10))
    }

    override fun onFinish() {
        if (MainActivity.currentTag != null) {
            activity.runOnUiThread(PipelineTask(activity, 9))
        } else {
            activity.runOnUiThread(PipelineFallbackTask(activity, 10))
        }
    }
}
