/*
 * Fills the weight detail screen's text views from one WeightMeasurement when run. It formats the
 * timestamp with the supplied DateFormat and each number through MiscUtils.formatFloat. Masses use
 * the screen's weightUnit and rates use the percentage template. Basal metabolic rate gets a fixed
 * "kcal" unit, while body mass index and body age appear without a unit. It sets views directly,
 * so it must run on the UI thread.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.DateFormat;

import app.math.MiscUtils;

public final class WeightDetailBindRunnable implements Runnable {
    public final WeightDetailActivity activity;
    /**
     * Used only for the measurement timestamp.
     */
    public final DateFormat dateFormat;
    public final WeightMeasurement measurement;

    @Override
    public final void run() {
        final WeightDetailActivity activity = this.activity;
        final DateFormat dateFormat = this.dateFormat;
        final WeightMeasurement measurement = this.measurement;
        // The formatted timestamp is inserted into the measurement-date label template.
        activity.measurementDate.setText(activity.getString(R.string.lbl_measurement_date, dateFormat.format(measurement.getTimestamp())));
        activity.weight.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getWeight()), activity.weightUnit));
        // Body mass index is shown as a bare formatted number, with no template or unit.
        activity.bodyMassIndex.setText(MiscUtils.formatFloat(measurement.getBodyMassIndex()));
        activity.bodyFatRate.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getBodyFatRate())));
        activity.visceralFatRate.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getVisceralFatRate())));
        activity.bodyWaterRate.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getBodyWaterRate())));
        activity.muscleRate.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getMuscleRate())));
        activity.muscleMass.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getMuscleMass()), activity.weightUnit));
        activity.boneMass.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getBoneMass()), activity.weightUnit));
        activity.proteinRate.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getProteinRate())));
        // Reuses the weight template with "kcal" in place of weightUnit, so this value reads as a
        // number followed by kcal.
        activity.basalMetabolicRate.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getBasalMetabolicRate()), "kcal"));
        // Body age is printed with String.valueOf rather than formatFloat, so it shows exactly as
        // the getter returns it.
        activity.bodyAge.setText(String.valueOf(measurement.getBodyAge()));
        activity.bodyFatMass.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getBodyFatMass()), activity.weightUnit));
        activity.bodyWaterMass.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getBodyWaterMass()), activity.weightUnit));
        // Subcutaneous fat is shown as a rate with the percentage template, unlike the mass fields
        // around it.
        activity.subcutaneousFat.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getSubcutaneousFatRate())));
        activity.proteinMass.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getProteinMass()), activity.weightUnit));
        activity.standardBodyWeight.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getStandardBodyWeight()), activity.weightUnit));
    }

    /**
     * All three values are stored as given; measurement and dateFormat are first used when run
     * executes.
     */
    public WeightDetailBindRunnable(final WeightDetailActivity activity, final DateFormat dateFormat, final WeightMeasurement measurement) {
        this.activity = activity;
        this.dateFormat = dateFormat;
        this.measurement = measurement;
    }
}
