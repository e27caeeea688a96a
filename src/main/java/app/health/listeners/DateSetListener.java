/*
 * Turns a date picked in a DatePickerDialog into an action on one of four activities, chosen by
 * kind. Three branches build a whole-day range from 00:00:00.000 to 23:59:59.999 of the picked day
 * and show the day as dd/MM/yyyy. They store the bounds on the activity and reload that day's
 * data. The activity's observer is detached before the view model reloads and reattached
 * afterwards. Kind 1 instead opens a TimePickerDialog so a time can be picked for the chosen date.
 */
package app.health.listeners;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WeightHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

import androidx.appcompat.app.AppCompatActivity;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {

    /**
     * 0 selects the oxygen range branch, 1 the OCR oxygen branch and 2 the Ixdadex tensiometer
     * branch; any other value is the weight history branch.
     */
    public final int kind;
    /**
     * Cast per kind, so the activity given to the constructor must be the class that kind expects.
     */
    public final Object target;

    public DateSetListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.target = activity;
    }



    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        switch (this.kind) {
            case 0:
                BloodOxygenPercentageValberiaActivity oxygenPercentageValberiaActivity = (BloodOxygenPercentageValberiaActivity) this.target;
                int i4 = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
                Objects.requireNonNull(oxygenPercentageValberiaActivity);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                Calendar instance = Calendar.getInstance();
                Calendar instance2 = Calendar.getInstance();
                // Both calendars start from the current time, so the millisecond field (Calendar
                // field 14) is set explicitly. set(year, month, day, hour, minute, second) leaves
                // milliseconds alone; without this line the bounds would keep the current time's
                // milliseconds.
                instance.set(14, 0);
                instance2.set(14, 999);
                instance.set(i, i2, i3, 0, 0, 0);
                instance2.set(i, i2, i3, 23, 59, 59);
                oxygenPercentageValberiaActivity.pickedDateText.setText(simpleDateFormat.format(instance.getTime()));
                oxygenPercentageValberiaActivity.startDate = instance.getTime();
                oxygenPercentageValberiaActivity.endDate = instance2.getTime();
                // observe runs on whatever oxygenMeasurements holds after loadOxygenRange. If the
                // load swaps in a new LiveData, the observer moves to it, and the earlier removal
                // keeps it off the old one.
                oxygenPercentageValberiaActivity.measurementViewModel.oxygenMeasurements.removeObserver(oxygenPercentageValberiaActivity.measurementsObserver);
                oxygenPercentageValberiaActivity.measurementViewModel.loadOxygenRange(instance.getTime(), instance2.getTime());
                oxygenPercentageValberiaActivity.measurementViewModel.oxygenMeasurements.observe(oxygenPercentageValberiaActivity, oxygenPercentageValberiaActivity.measurementsObserver);
                return;
            case 1:
                BloodOxygenPercentageOCR bloodOxygenPercentageOCR = (BloodOxygenPercentageOCR) this.target;
                int i5 = BloodOxygenPercentageOCR.NO_VALUE;
                Calendar instance3 = Calendar.getInstance();
                int i6 = instance3.get(Calendar.HOUR_OF_DAY);
                int i7 = instance3.get(Calendar.MINUTE);
                // The current hour and minute seed the time picker in 24-hour mode.
                // BloodOxygenTimeSetListener carries the picked year, month and day, along with
                // the activity, into the time callback.
                new TimePickerDialog(bloodOxygenPercentageOCR, new BloodOxygenTimeSetListener(i, i2, i3, bloodOxygenPercentageOCR), i6, i7, true).show();
                return;
            case 2:
                BloodPressureIxdadexTensiometerActivity tensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
                int i8 = BloodPressureIxdadexTensiometerActivity.defaultValue;
                Objects.requireNonNull(tensiometerActivity);
                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd/MM/yyyy");
                Calendar instance4 = Calendar.getInstance();
                Calendar instance5 = Calendar.getInstance();
                // Same whole-day range and observer swap as kind 0, against the tensiometer view
                // model's measurements and loadMeasurements.
                instance4.set(14, 0);
                instance5.set(14, 999);
                instance4.set(i, i2, i3, 0, 0, 0);
                instance5.set(i, i2, i3, 23, 59, 59);
                tensiometerActivity.pickedDateText.setText(simpleDateFormat2.format(instance4.getTime()));
                tensiometerActivity.startDate = instance4.getTime();
                tensiometerActivity.endDate = instance5.getTime();
                tensiometerActivity.viewModel.measurements.removeObserver(tensiometerActivity.measurementsObserver);
                tensiometerActivity.viewModel.loadMeasurements(instance4.getTime(), instance5.getTime());
                tensiometerActivity.viewModel.measurements.observe(tensiometerActivity, tensiometerActivity.measurementsObserver);
                return;
            default:
                WeightHistoryActivity weightHistoryActivity = (WeightHistoryActivity) this.target;
                int i9 = WeightHistoryActivity.DEFAULT_INDEX;
                Objects.requireNonNull(weightHistoryActivity);
                SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("dd/MM/yyyy");


                Calendar instance6 = Calendar.getInstance();
                Calendar instance7 = Calendar.getInstance();
                instance6.set(14, 0);
                instance7.set(14, 999);
                // Same pattern for weights: the range runs from the first to the last millisecond
                // of the picked day, and weights is re-observed after loadWeights.
                instance6.set(i, i2, i3, 0, 0, 0);
                instance7.set(i, i2, i3, 23, 59, 59);
                weightHistoryActivity.pickedDateText.setText(simpleDateFormat3.format(instance6.getTime()));
                weightHistoryActivity.startDate = instance6.getTime();
                weightHistoryActivity.endDate = instance7.getTime();
                weightHistoryActivity.viewModel.weights.removeObserver(weightHistoryActivity.measurementsObserver);
                weightHistoryActivity.viewModel.loadWeights(instance6.getTime(), instance7.getTime());
                weightHistoryActivity.viewModel.weights.observe(weightHistoryActivity, weightHistoryActivity.measurementsObserver);
                return;
        }
    }
}
