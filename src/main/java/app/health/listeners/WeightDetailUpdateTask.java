/*
 * Runnable that fills the weight detail screen's comparison with the previous measurement. It
 * shows that measurement's date and, for weight, BMI and body fat rate, an arrow icon and the size
 * of the change. The three deltas and the date format are fixed at construction, so the task shows
 * values computed before it was posted. Because it sets view contents, it has to run on the UI
 * thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.math.MiscUtils;

import java.text.DateFormat;

public final class WeightDetailUpdateTask implements Runnable {
    public final WeightDetailActivity activity;
    public final DateFormat dateFormat;
    public final WeightMeasurement measurement;
    public final float weightDelta;
    public final float bodyDelta;
    public final float percentageDelta;

    @Override
    public final void run() {
        final WeightDetailActivity activity = this.activity;
        final DateFormat df = this.dateFormat;
        final WeightMeasurement measurement = this.measurement;
        final float wd = this.weightDelta;
        final float bd = this.bodyDelta;
        final float pd = this.percentageDelta;

        // The measurement's timestamp is formatted with the supplied DateFormat. A null
        // measurement throws here, before any delta is shown.
        activity.previousMeasurementDate.setText(df.format(measurement.getTimestamp()));

        // Weight, arrow based on weightDelta sign:
        if (wd < 0f) {
            // A negative delta is shown as its magnitude with a down arrow. For example, wd = -1.5
            // gives the down triangle and the value formatted from 1.5, followed by weightUnit.
            activity.latestWeightDeltaState.setImageResource(R.drawable.triangle_down_gray);
            activity.latestWeightDelta.setText(
                    activity.getString(R.string.lbl_act_weight_weight_value,
                            MiscUtils.formatFloat(wd * -1f),
                            activity.weightUnit));
        } else if (wd > 0f) {
            activity.latestWeightDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestWeightDelta.setText(
                    activity.getString(R.string.lbl_act_weight_weight_value,
                            MiscUtils.formatFloat(wd),
                            activity.weightUnit));
        } else {
            // Zero, -0f and NaN fail both comparisons and land here, showing the remove icon with
            // the value passed unchanged.
            activity.latestWeightDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestWeightDelta.setText(
                    activity.getString(R.string.lbl_act_weight_weight_value,
                            MiscUtils.formatFloat(wd),
                            activity.weightUnit));
        }

        // BMI (no unit):
        if (bd < 0f) {
            activity.latestBodyMassIndexDeltaState.setImageResource(R.drawable.triangle_down_gray);
            // BMI follows the same sign rule but shows the bare formatted number. For example, bd
            // = 0.4 gives the up triangle and 0.4 formatted.
            activity.latestBodyMassIndexDelta.setText(MiscUtils.formatFloat(bd * -1f));
        } else if (bd > 0f) {
            activity.latestBodyMassIndexDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestBodyMassIndexDelta.setText(MiscUtils.formatFloat(bd));
        } else {
            activity.latestBodyMassIndexDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestBodyMassIndexDelta.setText(MiscUtils.formatFloat(bd));
        }

        // Body fat rate (%):
        if (pd < 0f) {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.triangle_down_gray);
            // Body fat rate goes through the percentage string resource instead of a unit. For
            // example, pd = -2 shows the down triangle with 2 formatted.
            activity.latestBodyFatRateDelta.setText(
                    activity.getString(R.string.lbl_act_weight_percentage_value,
                            MiscUtils.formatFloat(pd * -1f)));
        } else if (pd > 0f) {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestBodyFatRateDelta.setText(
                    activity.getString(R.string.lbl_act_weight_percentage_value,
                            MiscUtils.formatFloat(pd)));
        } else {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestBodyFatRateDelta.setText(
                    activity.getString(R.string.lbl_act_weight_percentage_value,
                            MiscUtils.formatFloat(pd)));
        }
    }

    public WeightDetailUpdateTask(WeightDetailActivity activity, DateFormat df, WeightMeasurement measurement, float wd, float bd, float pd) {
        this.activity = activity;
        this.dateFormat = df;
        this.measurement = measurement;
        this.weightDelta = wd;
        this.bodyDelta = bd;
        this.percentageDelta = pd;
    }
}
