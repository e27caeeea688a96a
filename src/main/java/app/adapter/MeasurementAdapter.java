/*
 * Binds blood pressure readings to card rows. setBloodPressureMeasurements stores the caller's
 * list and redraws. onBindViewHolder writes pressure, pulse and time into a MeasurementViewHolder
 * made by onCreateViewHolder. The adapter uses the raw RecyclerView.Adapter type, so binding casts
 * the holder; the cast holds only for holders this adapter created.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This class serves as the container for all associate {@link BloodPressureMeasurement}
 */
public class MeasurementAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * May be null, and then getItemCount reports 0 rows.
     */
    public List<BloodPressureMeasurement> measurements;

    public MeasurementAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Not copied; later changes to the list appear only after another notify call, and passing
     * null empties the view.
     */
    public void setBloodPressureMeasurements(List<BloodPressureMeasurement> measurements) {
        this.measurements = measurements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.measurements != null ? this.measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MeasurementViewHolder holder = (MeasurementViewHolder) viewHolder;
        // No null check here: with a null list, getItemCount returns 0, so this method is never
        // called.
        BloodPressureMeasurement measurement = this.measurements.get(position);
        // "120/80 mmHg - 70 ppm", and the time to the minute in the device's time zone.
        holder.measureText.setText(measurement.getSystolicPressure() + "/" + measurement.getDiastolicPressure()
                + " mmHg - " + measurement.getHeartbeatRate() + " ppm");
        holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measurement.getTimestamp()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_blood_pressure_row_item, parent, false);
        return new MeasurementViewHolder(view);
    }

    /**
     * This class represents the view of one {@link BloodPressureMeasurement}
     */
    public class MeasurementViewHolder extends RecyclerView.ViewHolder {
        public final TextView measureText;
        public final TextView dateText;

        /**
         * Finds the two text views once per row, so binding does not search again.
         */
        public MeasurementViewHolder(View itemView) {
            super(itemView);
            measureText = (TextView) itemView.findViewById(R.id.tittle_measure_card);
            dateText = (TextView) itemView.findViewById(R.id.tv_blood_pressure_card_date);
        }
    }
}
