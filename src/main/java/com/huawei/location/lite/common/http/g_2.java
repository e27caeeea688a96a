/*
 * Forwards a LiveData value into a screen by switching on kind. Only kind 2 has a case; any other
 * kind makes onChanged do nothing.
 */
package com.huawei.location.lite.common.http;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A screen's LiveData observer, picked by kind. Kind 2: the BLE tensiometer's latest measurement
 * date, shown as "yyyy-MM-dd HH:mm" or, with no date, as not available.
 */
public final class g_2 implements Observer {
    public final Object target;
    public final int kind;

    public g_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 2:
                // For kind 2, target must be a BloodPressureBleTensiometerActivity and the value a
                // Date or null; anything else fails these casts with ClassCastException.
                BloodPressureBleTensiometerActivity activity = (BloodPressureBleTensiometerActivity) target;
                Date date = (Date) value;
                // A new SimpleDateFormat is built on each call and uses the device's default
                // locale and time zone.
                String shown = date != null ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date)
                        : activity.getString(R.string.lbl_not_available);
                // The chosen text, whether a date or the not-available label, fills the single
                // argument of lbl_latest_measurement.
                activity.latestMeasurementDateText.setText(activity.getString(R.string.lbl_latest_measurement, shown));
                break;
        }
    }
}
