/*
 * Adapter that binds a list of oximetry readings to card rows. setMeasurements stores the list and
 * redraws every row, onCreateViewHolder inflates a card, and onBindViewHolder writes saturation,
 * heart rate and time into it. It extends the raw RecyclerView.Adapter, so binding casts each
 * holder to BloodOxygenViewHolder. That cast holds only because onCreateViewHolder makes every
 * holder.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.BloodOxygenPercentageMeasurement;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists oximetry readings with the oxygen saturation, the heart rate and the time.
 */
public class BloodOxygenMeasurementAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * May be null, and then the list shows no rows because getItemCount returns 0.
     */
    public List<BloodOxygenPercentageMeasurement> measurements;

    public BloodOxygenMeasurementAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list without copying it and redraws all rows; passing null empties the
     * view.
     */
    public void setMeasurements(List<BloodOxygenPercentageMeasurement> measurements) {
        this.measurements = measurements;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.measurements != null ? this.measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BloodOxygenViewHolder holder = (BloodOxygenViewHolder) viewHolder;
        // This guard is never false in practice: with a null list getItemCount is 0, so no row is
        // bound.
        if (this.measurements != null) {
            BloodOxygenPercentageMeasurement measurement = this.measurements.get(position);
            // The timestamp is shown to the minute, in the device's default time zone and locale.
            holder.dateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measurement.getTimestamp()));
            // Converted to text first, because setText given an int looks it up as a string
            // resource.
            holder.oxygenText.setText(String.valueOf(measurement.getBloodOxygenPercentage()));
            holder.heartRateText.setText(String.valueOf(measurement.getHeartbeatRate()));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_blood_oxygen_row_item, parent, false);
        return new BloodOxygenViewHolder(view);
    }

    /**
     * The view of one {@link BloodOxygenPercentageMeasurement}.
     */
    public class BloodOxygenViewHolder extends RecyclerView.ViewHolder {
        public final TextView oxygenText;
        public final TextView heartRateText;
        public final TextView dateText;

        /**
         * Looks the three text views up once, so binding does not search the row again.
         */
        public BloodOxygenViewHolder(View itemView) {
            super(itemView);
            oxygenText = (TextView) itemView.findViewById(R.id.tv_bocv_oxygen);
            heartRateText = (TextView) itemView.findViewById(R.id.tv_bocv_heart_rate);
            dateText = (TextView) itemView.findViewById(R.id.tv_bocv_date);
        }
    }
}
