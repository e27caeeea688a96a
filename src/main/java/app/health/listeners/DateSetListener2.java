/*
 * Applies a date picked in a history screen to one of two activities, chosen by kind. Both
 * branches compute the same day window, from 00:00:00.000 to 23:59:59.999 local time, show the
 * date as dd/MM/yyyy and store the window bounds on the activity. Each then reloads that window
 * through the activity's view model, detaching its observer first and reattaching it afterwards.
 * The target is held as Object and cast per branch, so kind must match the activity passed in or
 * the cast throws ClassCastException.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.base.BaseActivity;

public final class DateSetListener2 implements DatePickerDialog.OnDateSetListener {
    public final int kind; // 0 = Biolight, otherwise BloodPressure
    public final Object target;

    public DateSetListener2(BaseActivity activity, int kind) {
        this.kind = kind; // 0 = Biolight, otherwise BloodPressure
        this.target = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        switch (this.kind) {
            case 0:
                BloodOxygenPercentageBiolightActivity bloodOxygenPercentageBiolightActivity = (BloodOxygenPercentageBiolightActivity) this.target;
                final int defaultIndex = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                Calendar initCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                // Milliseconds are set first because the six-argument set below leaves that field
                // unchanged; without this the window ends would keep the current clock's
                // milliseconds.
                initCal.set(Calendar.MILLISECOND, 0);
                endCal.set(Calendar.MILLISECOND, 999);

                // month arrives zero-based, as Calendar expects, so it is passed through
                // unchanged.
                initCal.set(year, month, dayOfMonth, 0, 0, 0);
                endCal.set(year, month, dayOfMonth, 23, 59, 59);

                bloodOxygenPercentageBiolightActivity.dateText.setText(sdf.format(initCal.getTime()));
                bloodOxygenPercentageBiolightActivity.startDate = initCal.getTime();
                bloodOxygenPercentageBiolightActivity.endDate = endCal.getTime();

                // The observer is removed before the new range loads and added back after, keeping
                // one registration tied to this activity's lifecycle.
                bloodOxygenPercentageBiolightActivity.viewModel.oxygenMeasurements.removeObserver(bloodOxygenPercentageBiolightActivity.measurementObserver);
                bloodOxygenPercentageBiolightActivity.viewModel.loadOxygenRange(initCal.getTime(), endCal.getTime());
                bloodOxygenPercentageBiolightActivity.viewModel.oxygenMeasurements.observe(bloodOxygenPercentageBiolightActivity, bloodOxygenPercentageBiolightActivity.measurementObserver);
                return;
            default:
                BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
                final int defaultFlag = BloodPressureActivity.DEFAULT_FLAG;
                DateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
                Calendar initCal2 = Calendar.getInstance();
                Calendar endCal2 = Calendar.getInstance();
                initCal2.set(Calendar.MILLISECOND, 0);
                endCal2.set(Calendar.MILLISECOND, 999);

                initCal2.set(year, month, dayOfMonth, 0, 0, 0);
                endCal2.set(year, month, dayOfMonth, 23, 59, 59);

                // This is the same day window and reload as the branch above, applied to the
                // blood-pressure fields.
                bloodPressureActivity.pickedDateView.setText(sdf2.format(initCal2.getTime()));
                bloodPressureActivity.currentDate = initCal2.getTime();
                bloodPressureActivity.currentDateEnd = endCal2.getTime();

                bloodPressureActivity.bloodPressureViewModel.measurements.removeObserver(bloodPressureActivity.measurementsObserver);
                bloodPressureActivity.bloodPressureViewModel.loadMeasurements(initCal2.getTime(), endCal2.getTime());
                bloodPressureActivity.bloodPressureViewModel.measurements.observe(bloodPressureActivity, bloodPressureActivity.measurementsObserver);
                return;
        }
    }
}
