/*
 * Copies one WeightMeasurement into four latest-measurement views of MiScaleActivity when run: the
 * date, the weight with the activity's unit, the BMI and the body fat percentage. Because it
 * changes views, it must run on the main thread, for example through runOnUiThread or a
 * main-thread Handler.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.math.MiscUtils;

import java.text.DateFormat;

public final class MiScaleUpdateRunnable implements Runnable {
    public final MiScaleActivity activity;
    public final DateFormat dateFormat;
    public final WeightMeasurement measurement;

    public MiScaleUpdateRunnable(MiScaleActivity activity, DateFormat dateFormat, WeightMeasurement measurement) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.measurement = measurement;
    }

    @Override
    public final void run() {
        MiScaleActivity activity = this.activity;
        WeightMeasurement measurement = this.measurement;
        // The timestamp goes through the supplied DateFormat and the three numbers go through
        // MiscUtils.formatFloat. A null measurement fails here with NullPointerException before
        // any view changes.
        activity.latestMeasurementDateText.setText(activity.getString(R.string.lbl_latest_measurement,
                this.dateFormat.format(measurement.getTimestamp())));
        activity.latestWeightText.setText(activity.getString(R.string.lbl_act_weight_weight_value,
                MiscUtils.formatFloat(measurement.getWeight()), activity.weightUnit));
        activity.latestBmiText.setText(MiscUtils.formatFloat(measurement.getBodyMassIndex()));
        activity.latestBodyFatPercentageText.setText(activity.getString(R.string.lbl_act_weight_percentage_value,
                MiscUtils.formatFloat(measurement.getBodyFatRate())));
    }
}
