package app.health.listeners;

import app.math.MiscUtils;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.DateFormat;

/**
 * Fills the date and the weight, fat and percent trend views. The activity is cast according to id
 * when run, so an id paired with the other activity type throws ClassCastException.
 */
public final class WeightTrendUpdater implements Runnable {
    // 0 updates an IxdadexActivity, anything else a WeightActivity
    public final int id;
    public final Object activity;
    public final DateFormat format;
    public final WeightMeasurement measurement;
    public final float weightChange;
    public final float fatChange;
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
            activity.dateText.setText(this.format.format(this.measurement.getTimestamp()));
            // The sign picks the arrow and the text always shows the size of the change. For
            // example, -1.5 shows a down arrow and format(1.5).
            if (this.weightChange < 0.0F) {
                activity.weightTrendImage.setImageResource(R.drawable.triangle_down_gray);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange * -1.0F), activity.weightUnit));
            } else if (this.weightChange > 0.0F) {
                activity.weightTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange), activity.weightUnit));
            } else {
                // Reached for zero, and also for NaN because both comparisons are false. Both show
                // the remove icon.
                activity.weightTrendImage.setImageResource(R.drawable.ic_remove);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange), activity.weightUnit));
            }
            if (this.fatChange < 0.0F) {
                activity.fatTrendImage.setImageResource(R.drawable.triangle_down_gray);
                // The fat text is only the number, with no unit or percent string around it.
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange * -1.0F));
            } else if (this.fatChange > 0.0F) {
                activity.fatTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange));
            } else {
                activity.fatTrendImage.setImageResource(R.drawable.ic_remove);
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange));
            }
            if (this.percentChange < 0.0F) {
                activity.percentTrendImage.setImageResource(R.drawable.triangle_down_gray);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange * -1.0F)));
            } else if (this.percentChange > 0.0F) {
                activity.percentTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange)));
            } else {
                activity.percentTrendImage.setImageResource(R.drawable.ic_remove);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange)));
            }
        } else {
            // The same steps as the WeightActivity branch, on an IxdadexActivity's fields. Edits to
            // one branch need the same edit in the other.
            IxdadexActivity activity = (IxdadexActivity) this.activity;
            activity.dateText.setText(this.format.format(this.measurement.getTimestamp()));
            if (this.weightChange < 0.0F) {
                activity.weightTrendImage.setImageResource(R.drawable.triangle_down_gray);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange * -1.0F), activity.weightUnit));
            } else if (this.weightChange > 0.0F) {
                activity.weightTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange), activity.weightUnit));
            } else {
                activity.weightTrendImage.setImageResource(R.drawable.ic_remove);
                activity.weightChangeText.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.format(this.weightChange), activity.weightUnit));
            }
            if (this.fatChange < 0.0F) {
                activity.fatTrendImage.setImageResource(R.drawable.triangle_down_gray);
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange * -1.0F));
            } else if (this.fatChange > 0.0F) {
                activity.fatTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange));
            } else {
                activity.fatTrendImage.setImageResource(R.drawable.ic_remove);
                activity.fatChangeText.setText(MiscUtils.format(this.fatChange));
            }
            if (this.percentChange < 0.0F) {
                activity.percentTrendImage.setImageResource(R.drawable.triangle_down_gray);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange * -1.0F)));
            } else if (this.percentChange > 0.0F) {
                activity.percentTrendImage.setImageResource(R.drawable.triangle_up_gray);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange)));
            } else {
                activity.percentTrendImage.setImageResource(R.drawable.ic_remove);
                activity.percentChangeText.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.format(this.percentChange)));
            }
        }
    }
}
