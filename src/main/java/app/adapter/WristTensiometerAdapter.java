/*
 * Shows programmed measurements as rows, each with a time window and an interval. Each bind reads
 * the start and end hour and minute and the interval from the entry, turns both times into 12-hour
 * text with AM or PM, and fills two format strings loaded from resources in the constructor.
 * setMeasurements replaces the list and refreshes every row; a null list gives zero rows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement;

import java.util.List;

import app.device.BleUtils;
import app.device.ConstantNames;
import app.device.EnumNames;

public class WristTensiometerAdapter extends RecyclerView.Adapter {
    /**
     * Public, so it can be assigned directly, but only setMeasurements also calls
     * notifyDataSetChanged.
     */
    public List<WristTensiometerProgrammedMeasurement> measurements;
    public final LayoutInflater inflater;
    /**
     * periodFormat gets the start and end time strings as its two arguments, and intervalFormat
     * gets the interval as an int.
     */
    public final String periodFormat, intervalFormat;

    public WristTensiometerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        periodFormat = context.getString(R.string.lbl_act_wtpm_cv_period);
        intervalFormat = context.getString(R.string.lbl_act_wtpm_cv_interval);
    }

    @Override
    public int getItemCount() {
        return measurements != null ? measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ProgrammedViewHolder holder = (ProgrammedViewHolder) viewHolder;
        if (measurements != null) {
            WristTensiometerProgrammedMeasurement measurement = measurements.get(position);
            int startHour = measurement.getStartHour();
            int startMinute = measurement.getStartMinutes();
            int endHour = measurement.getEndHour();
            int endMinute = measurement.getEndMinutes();
            int interval = measurement.getInterval();

            // 12-hour clock text, e.g. "9:05 AM"
            StringBuilder startBuilder = EnumNames.newBuilder("");
            // Hour modulo 12 with 0 shown as 12: hour 0 gives "12" AM, hour 12 gives "12" PM
            // because only hours above 11 are PM, and hour 13 gives "1" PM.
            int startHour12 = startHour % 12;
            // Pieces are joined in order: hour text, ":", the minute with a leading "0" when under
            // 10 (5 becomes "05", 30 stays "30"), a space, then "PM" for hours above 11 and "AM"
            // otherwise.
            String startTime = EnumNames.newBuilder(BleUtils.concatStrings(
                    EnumNames.newBuilder(BleUtils.concatStrings(
                            startBuilder.append(startHour12 == 0 ? 12 : startHour12).toString(), ":"))
                            .append(startMinute < 10 ? ConstantNames.appendNumber("0", startMinute) : startMinute)
                            .toString(), " "))
                    .append(startHour > 11 ? "PM" : "AM").toString();

            StringBuilder endBuilder = EnumNames.newBuilder("");
            // Same steps as the start time; the ternary is written the other way round but still
            // turns 0 into 12.
            int endHour12 = endHour % 12;
            String endTime = EnumNames.newBuilder(BleUtils.concatStrings(
                    EnumNames.newBuilder(BleUtils.concatStrings(
                            endBuilder.append(endHour12 != 0 ? endHour12 : 12).toString(), ":"))
                            .append(endMinute < 10 ? ConstantNames.appendNumber("0", endMinute) : endMinute)
                            .toString(), " "))
                    .append(endHour > 11 ? "PM" : "AM").toString();

            holder.periodView.setText(String.format(periodFormat, startTime, endTime));
            // The interval goes in as the raw int from the entry, with no unit conversion here.
            holder.intervalView.setText(String.format(intervalFormat, interval));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_wrist_tensiometer_programmed_measurement_row_item, parent, false);
        return new ProgrammedViewHolder(view);
    }

    public void setMeasurements(List<WristTensiometerProgrammedMeasurement> measurements) {
        this.measurements = measurements;
        notifyDataSetChanged();
    }

    /**
     * Rows of this adapter get no click listener and no tag.
     */
    public class ProgrammedViewHolder extends RecyclerView.ViewHolder {
        public final TextView intervalView;
        public final TextView periodView;

        public ProgrammedViewHolder(@NonNull View itemView) {
            super(itemView);
            periodView = itemView.findViewById(R.id.tv_wtpmcv_period);
            intervalView = itemView.findViewById(R.id.tv_wtpmcv_interval);
        }
    }
}
