/*
 * Updates MiScaleActivity's comparison row when run: the previous measurement's date and three
 * deltas, each shown as a direction icon plus a magnitude. weightChange drives the weight views,
 * fatChange the BMI views and percentChange the body fat rate views. The deltas arrive precomputed
 * rather than being derived from the stored measurement, which supplies only the date. Like any
 * view update, it must run on the main thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.math.MiscUtils;

import java.text.DateFormat;

public final class WeightChangeRunnable implements Runnable {
    public final MiScaleActivity activity;
    public final DateFormat dateFormat;
    public final WeightMeasurement measurement;
    /**
     * Signed values: a negative value selects the down icon, a positive value the up icon and zero
     * the remove icon.
     */
    public final float weightChange;
    public final float fatChange;
    public final float percentChange;

    public WeightChangeRunnable(MiScaleActivity activity, DateFormat dateFormat, WeightMeasurement measurement, float weightChange, float fatChange, float percentChange) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.measurement = measurement;
        this.weightChange = weightChange;
        this.fatChange = fatChange;
        this.percentChange = percentChange;
    }

    @Override
    public final void run() {
        MiScaleActivity activity = this.activity;
        float weightChange = this.weightChange;
        float fatChange = this.fatChange;
        float percentChange = this.percentChange;
        activity.previousMeasurementDateText.setText(this.dateFormat.format(this.measurement.getTimestamp()));
        // The same three-way pattern repeats for each delta. A negative value is multiplied by -1
        // so only its magnitude is printed; for example, -1.5 shows triangle_down_gray with
        // formatFloat(1.5) and the weight unit. NaN fails both comparisons and lands in the last
        // branch with the remove icon.
        if (weightChange < 0.0F) {
            activity.latestWeightDeltaState.setImageResource(R.drawable.triangle_down_gray);
            activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value,
                    MiscUtils.formatFloat(weightChange * -1.0F), activity.weightUnit));
        } else if (weightChange > 0.0F) {
            activity.latestWeightDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value,
                    MiscUtils.formatFloat(weightChange), activity.weightUnit));
        } else {
            activity.latestWeightDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value,
                    MiscUtils.formatFloat(weightChange), activity.weightUnit));
        }
        if (fatChange < 0.0F) {
            activity.latestBmiDeltaState.setImageResource(R.drawable.triangle_down_gray);
            // Unlike the weight delta, the BMI delta is printed as a bare number with no unit
            // string.
            activity.latestBmiDeltaText.setText(MiscUtils.formatFloat(fatChange * -1.0F));
        } else if (fatChange > 0.0F) {
            activity.latestBmiDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestBmiDeltaText.setText(MiscUtils.formatFloat(fatChange));
        } else {
            activity.latestBmiDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestBmiDeltaText.setText(MiscUtils.formatFloat(fatChange));
        }
        // A percentChange of -2.0 shows the down icon and formatFloat(2.0) inside the
        // lbl_act_weight_percentage_value string. Zero keeps its own value and shows the remove
        // icon.
        if (percentChange < 0.0F) {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.triangle_down_gray);
            activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value,
                    MiscUtils.formatFloat(percentChange * -1.0F)));
        } else if (percentChange > 0.0F) {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.triangle_up_gray);
            activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value,
                    MiscUtils.formatFloat(percentChange)));
        } else {
            activity.latestBodyFatRateDeltaState.setImageResource(R.drawable.ic_remove);
            activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value,
                    MiscUtils.formatFloat(percentChange)));
        }
    }
}
