/*
 * Copies one WeightMeasurement into four text views (date, weight with the screen's unit, body
 * mass index and body fat percentage) through localized format strings. Both branches write the
 * same values, but to differently named views.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.math.MiscUtils;

import java.text.DateFormat;

/**
 * Fills the latest-measurement views of one of two screens. Type 0 expects an IxdadexActivity, and
 * any other type expects a WeightActivity.
 */
public final class WeightTextRunnable2 implements Runnable {
	/**
	 * Used only to turn the measurement timestamp into the date shown in the latest-measurement
	 * line.
	 */
	public final DateFormat format;
	public final Object activity;
	public final WeightMeasurement measurement;
	public final int type;
	
	
	/**
	 * Typed as BluetoothActivity, but run() casts to IxdadexActivity or WeightActivity. Any other
	 * subclass throws ClassCastException.
	 */
	public WeightTextRunnable2(final BluetoothActivity activity, final DateFormat format,
							   final WeightMeasurement measurement, final int type) {
		super();
		this.type = type;
		this.activity = activity;
		this.format = format;
		this.measurement = measurement;
	}
	
	@Override
	public final void run() {
		switch (type) {
		case 0:
			// @formatter:off
			IxdadexActivity activity = (IxdadexActivity) this.activity;
			DateFormat format = this.format;
			WeightMeasurement measurement = this.measurement;
			// getString fills the resource's format arguments; the formatted timestamp is the only
			// argument of lbl_latest_measurement.
			activity.latestMeasurementDateView.setText(activity
					.getString(R.string.lbl_latest_measurement, format.format(measurement.getTimestamp())));
			activity.latestWeightView
					.setText(activity.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(measurement.getWeight()), activity.weightUnit));
			// BMI gets no format string, only formatFloat, so it shows without a unit.
			activity.latestBmiView.setText(MiscUtils.formatFloat(measurement.getBodyMassIndex()));
			activity.latestBodyFatView.setText(activity.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(measurement.getBodyFatRate())));
			break;
		default:
			WeightActivity activity2 = (WeightActivity) this.activity;
			// Same steps as type 0, reading format and measurement straight from the fields.
			activity2.latestMeasurementDateText.setText(activity2.getString(R.string.lbl_latest_measurement, this.format.format(this.measurement.getTimestamp())));
			activity2.latestWeightText
					.setText(activity2.getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(this.measurement.getWeight()), activity2.weightUnit));
			activity2.latestBodyMassIndexText.setText(MiscUtils.formatFloat(this.measurement.getBodyMassIndex()));
			activity2.latestBodyFatPercentageText.setText(activity2.getString(R.string.lbl_act_weight_percentage_value, MiscUtils.formatFloat(this.measurement.getBodyFatRate())));
		}
	}
}
