/*
 * Turns the values from the programming dialog's pickers into a
 * WristTensiometerProgrammedMeasurement when OK is pressed. Hours go from 12-hour to 24-hour form,
 * minutes snap to 0 or 30, and the duration index becomes minutes. A period whose start and end
 * are the same is rejected, and so is one that overlaps a period already saved. Otherwise the new
 * period is stored on the activity and a BLE scan starts with its timeout timer.
 */
package app.health.listeners;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement;
import androidx.appcompat.app.AlertDialog;

/**
 * Explicit listener.
 */
public final class WristTensiometerPeriodDialogListener implements DialogInterface.OnClickListener {

    /**
     * The number pickers.
     */
    public final NumberPicker startHourPicker, endHourPicker, startAmPmPicker, endAmPmPicker, startMinutePicker, endMinutePicker, durationPicker;

    /**
     * Supplies the saved measurements, the running count and the scan controls used in onClick.
     */
    public final WristTensiometerProgrammedMeasurementsActivity activity;

    /**
     * Simple constructor.
     *
     * @param startHourPicker   The number picker.
     * @param endHourPicker     The number picker.
     * @param startAmPmPicker   The number picker.
     * @param endAmPmPicker     The number picker.
     * @param startMinutePicker The number picker.
     * @param endMinutePicker   The number picker.
     * @param durationPicker    The number picker.
     */
    public WristTensiometerPeriodDialogListener(WristTensiometerProgrammedMeasurementsActivity activity,
                                         final NumberPicker startHourPicker,
                                         final NumberPicker endHourPicker,
                                         final NumberPicker startAmPmPicker,
                                         final NumberPicker endAmPmPicker,
                                         final NumberPicker startMinutePicker,
                                         final NumberPicker endMinutePicker,
                                         final NumberPicker durationPicker) {
        // The pickers are kept as they are and only read when the button is clicked, so the values
        // used are the ones shown at that moment.
        this.activity = activity;
        this.startHourPicker = startHourPicker;
        this.endHourPicker = endHourPicker;
        this.startAmPmPicker = startAmPmPicker;
        this.endAmPmPicker = endAmPmPicker;
        this.startMinutePicker = startMinutePicker;
        this.endMinutePicker = endMinutePicker;
        this.durationPicker = durationPicker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean overlapped = false;

        // Calculate values from the dialog.
        int startHour = startHourPicker.getValue();
        int endHour = endHourPicker.getValue();
        final int startAmPm = startAmPmPicker.getValue();
        final int endAmPm = endAmPmPicker.getValue();
        int startMinutes = startMinutePicker.getValue();
        int endMinutes = endMinutePicker.getValue();
        int duration = durationPicker.getValue();

        // A value of 1 on the AM/PM picker means PM.
        if (startAmPm == 1) {
            // PM adds 12 except at 12 PM, which stays 12. For example, 3 PM becomes 15.
            if (startHour != 12) {
                startHour += 12;
            }
        } else if (startHour == 12) {
            // 12 AM is midnight, so it becomes 0.
            startHour = 0;
        }

        // The end hour follows the same rule: 12 PM stays 12, 12 AM becomes 0, and for example 7
        // PM becomes 19.
        if (endAmPm == 1) {
            int endHourPlus12 = endHour + 12;
            if (endHour != 12) {
                endHour = endHourPlus12;
            }
        } else if (endHour == 12) {
            endHour = 0;
        }

        // Any non-zero minute picker value becomes 30, so periods start and end only on the hour
        // or the half hour.
        startMinutes = startMinutes == 0 ? 0 : 30;
        endMinutes = endMinutes == 0 ? 0 : 30;

        // Index n from 1 to 7 gives 30 × (n + 1) minutes, so index 3 gives 120. Index 0 and any
        // out-of-range value fall to the default of 30.
        switch (duration) {
            default:
                duration = 30;
                break;
            case 1:
                duration = 60;
                break;
            case 2:
                duration = 90;
                break;
            case 3:
                duration = 120;
                break;
            case 4:
                duration = 150;
                break;
            case 5:
                duration = 180;
                break;
            case 6:
                duration = 210;
                break;
            case 7:
                duration = 240;
                break;
        }

        // Create a new Measurement with these values and check if it is different start and end and is not overlapped
        // with any Measurement already scheduled.
        final WristTensiometerProgrammedMeasurement newMeasurement = new WristTensiometerProgrammedMeasurement(startHour,
                startMinutes, endHour, endMinutes, duration, activity.totalMeasurements + 1, activity.totalMeasurements + 1);

        // A period whose start and end are not different goes straight to the invalid-period
        // dialog, without an overlap check.
        if (newMeasurement.isStartAndEndDifferent()) {
            for (WristTensiometerProgrammedMeasurement savedMeasurement : activity.measurements) {
                // Times are compared as minutes since midnight, with both ends inclusive, so
                // periods that only touch count as overlapping. For example, new 8:00 to 9:00 (480
                // to 540) against saved 9:00 to 10:00 (540 to 600): 480 ≤ 600 and 540 ≤ 540, so
                // the new period is rejected.
                if ((newMeasurement.getStartHour() * 60 + newMeasurement.getStartMinutes()) <= (savedMeasurement.getEndHour() * 60 + savedMeasurement.getEndMinutes()) &&
                        (savedMeasurement.getStartHour() * 60 + savedMeasurement.getStartMinutes()) <= (newMeasurement.getEndHour() * 60 + newMeasurement.getEndMinutes())) {
                    overlapped = true;
                    break;
                }
            }

            if (!overlapped) {
                // The pending flag and the measurement are stored on the activity before the timer
                // and the scan start.
                activity.pendingSetMeasurementRequest = true;
                activity.measurementToSet = newMeasurement;

                // The timeout timer starts before the scan, so the scan already has a time limit
                // when it begins.
                activity.cdtScanTimeoutTask.start();
                activity.showScanningStatus();
                activity.showLoadingState();
                activity.startLeScan();
            } else {
                AlertDialog.Builder alert =
                        new AlertDialog.Builder(activity).setTitle(R.string.ttl_act_wtpm_dialog_overlapped_period).setMessage(R.string.msg_act_wtpm_dialog_overlapped_period);
                // The overlap dialog only offers OK, and nothing is saved.
                alert.setPositiveButton(R.string.lbl_ok, DialogButtonListener.closeWristTensiometerNotAvailable_);

                AlertDialog dialog1 = alert.create();
                dialog1.show();
            }
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity).setTitle(R.string.ttl_act_wtpm_dialog_invalid_period).setMessage(R.string.msg_act_wtpm_dialog_invalid_period);
            // Shown when the start and end are not different. Nothing is saved and no scan starts.
            alert.setPositiveButton(R.string.lbl_ok, DialogClickHandler2.wristProgrammedDialog);

            AlertDialog dialog1 = alert.create();
            dialog1.show();
        }
    }
}
