/*
 * Writes the change since the previous weight measurement onto the screen of a WeightActivity or
 * an IxdadexActivity. It sets the previous measurement's date, then an arrow icon and a text for
 * each of three deltas. The sign of each delta picks the icon: down for negative, up for positive,
 * and a remove icon otherwise. The text shows the magnitude. The caller computes all values and
 * fixes them at construction, and run only sets views, so it must execute on the UI thread.
 */
package app.health.listeners;

import app.math.MiscUtils;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.DateFormat;

public final class WeightTrendUpdater implements Runnable {
    // 0 updates an IxdadexActivity, anything else a WeightActivity
    public final int id;
    /**
     * Held as Object and cast in run according to id, so an activity of the wrong class throws
     * ClassCastException there.
     */
    public final Object activity;
    public final DateFormat format;
    public final WeightMeasurement measurement;
    /**
     * Signed weight difference, shown through the lbl_act_weight_weight_value string together with
     * the activity's weightUnit.
     */
    public final float weightChange;
    /**
     * Drives the body-mass-index icon and text, which are set from formatFloat alone with no unit
     * string.
     */
    public final float fatChange;
    /**
     * Drives the body-fat-rate icon and text, which are formatted through the percentage string
     * resource.
     */
    public final float percentChange;

    /**
     * Any BluetoothActivity is accepted here, but run only works for an IxdadexActivity (id 0) or a
     * WeightActivity (other ids).
     */
    public WeightTrendUpdater(final BluetoothActivity activity, final DateFormat format, final WeightMeasurement measurement, final float weightChange, final float fatChange, final float percentChange, final int id) {
        this.id = id;
        this.activity = activity;
        this.format = format;
        this.measurement = measurement;
        this.weightChange = weightChange;
        this.fatChange = fatChange;
        this.percentChange = percentChange;
    }

    @Override
    public final void run() {
        if(this.id != 0) {
            WeightActivity activity = (WeightActivity) this.activity;
            // The date comes from the DateFormat passed in, so the caller chooses its pattern and
            // time zone.
            activity.previousMeasurementDateText.setText(this.format.format(this.measurement.getTimestamp()));
            // Example: a weightChange of -1.5 takes this branch, shows the down arrow and formats
            // 1.5 with weightUnit. A value of 2.0 would show the up arrow and format 2.0.
            if (this.weightChange < 0.0F) {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                // Multiplying by -1 shows the absolute value, because the icon already carries the
                // direction.
                activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange * -1.0F), activity.weightUnit));
            } else if (this.weightChange > 0.0F) {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange), activity.weightUnit));
            } else {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestWeightDeltaText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange), activity.weightUnit));
            }
            // Same three-way split as for weight. For example, a fatChange of 0.3 shows the up
            // arrow and the text formatFloat(0.3), with no unit.
            if (this.fatChange < 0.0F) {
                activity.bodyMassIndexDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                activity.latestBodyMassIndexDeltaText.setText(MiscUtils.formatFloat(this.fatChange * -1.0F));
            } else if (this.fatChange > 0.0F) {
                activity.bodyMassIndexDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestBodyMassIndexDeltaText.setText(MiscUtils.formatFloat(this.fatChange));
            } else {
                activity.bodyMassIndexDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestBodyMassIndexDeltaText.setText(MiscUtils.formatFloat(this.fatChange));
            }
            // For a percentChange of -2.0, the down arrow shows and the percentage string receives
            // formatFloat(2.0).
            if (this.percentChange < 0.0F) {
                activity.bodyFatRateDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange * -1.0F)));
            } else if (this.percentChange > 0.0F) {
                activity.bodyFatRateDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange)));
            } else {
                activity.bodyFatRateDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestBodyFatRateDeltaText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange)));
            }
        } else {
            // The same steps as the WeightActivity branch, on an IxdadexActivity's fields. Edits to
            // one branch need the same edit in the other.
            IxdadexActivity activity = (IxdadexActivity) this.activity;
            // Field names differ from the WeightActivity branch (previousMeasurementDateView,
            // latestBmiDeltaView, latestBodyFatDeltaView), so an edit copied across must rename
            // them.
            activity.previousMeasurementDateView.setText(this.format.format(this.measurement.getTimestamp()));
            if (this.weightChange < 0.0F) {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                activity.latestWeightDeltaView.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange * -1.0F), activity.weightUnit));
            } else if (this.weightChange > 0.0F) {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestWeightDeltaView.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange), activity.weightUnit));
            } else {
                activity.weightDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestWeightDeltaView.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.weightChange), activity.weightUnit));
            }
            if (this.fatChange < 0.0F) {
                // Here too fatChange drives the BMI views, as in the other branch.
                activity.bmiDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                activity.latestBmiDeltaView.setText(MiscUtils.formatFloat(this.fatChange * -1.0F));
            } else if (this.fatChange > 0.0F) {
                activity.bmiDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestBmiDeltaView.setText(MiscUtils.formatFloat(this.fatChange));
            } else {
                activity.bmiDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestBmiDeltaView.setText(MiscUtils.formatFloat(this.fatChange));
            }
            // percentChange feeds the body fat views with the same sign rule, and zero or NaN
            // shows ic_remove.
            if (this.percentChange < 0.0F) {
                activity.bodyFatDeltaStateIcon.setImageResource(R.drawable.triangle_down_gray);
                activity.latestBodyFatDeltaView.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange * -1.0F)));
            } else if (this.percentChange > 0.0F) {
                activity.bodyFatDeltaStateIcon.setImageResource(R.drawable.triangle_up_gray);
                activity.latestBodyFatDeltaView.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange)));
            } else {
                activity.bodyFatDeltaStateIcon.setImageResource(R.drawable.ic_remove);
                activity.latestBodyFatDeltaView.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.percentChange)));
            }
        }
    }
}
