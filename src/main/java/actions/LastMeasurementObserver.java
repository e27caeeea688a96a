package actions;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the date of the latest measurement; kind 1 is the bracelet blood-pressure screen.
 */
public final class LastMeasurementObserver implements Observer {
    public final Object target;
    public final int kind;

    public LastMeasurementObserver(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 1: {
                BloodPressureActivity activity = (BloodPressureActivity) target;
                Date date = (Date) value;
                // As the other blood-pressure screens: to the minute, or the not-available label.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (date != null) {
                    activity.latestMeasurementDateView.setText(
                            activity.getString(R.string.lbl_latest_measurement, sdf.format(date)));
                } else {
                    activity.latestMeasurementDateView.setText(
                            activity.getString(R.string.lbl_latest_measurement, activity.getString(R.string.lbl_not_available)));
                }
                break;
            }
            default:
        }
    }
}
