package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.HeartbeatRateMeasurement;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This class serves as the container for all associate {@link HeartbeatRateMeasurement}
 */
public class HeartbeatRateAdapter extends RecyclerView.Adapter {
    /**
     * The inflater is bound to the given context, so rows take that context's theme.
     */
    public final LayoutInflater inflater;
    /**
     * May be null, and then getItemCount reports 0 rows.
     */
    public List<HeartbeatRateMeasurement> measurements;
    /**
     * This is the constructor of the {@link HeartbeatRateAdapter}, configure the
     * behaviour of the list and rows.
     * @param context  the context used by the {@link LayoutInflater} to inflate the rows
     */
    public HeartbeatRateAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.measurements != null ? this.measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        HeartbeatRateViewHolder holder = (HeartbeatRateViewHolder) viewHolder;
        if (this.measurements != null) {
            HeartbeatRateMeasurement measurement = this.measurements.get(position);
            // The timestamp is shown to the minute, in the device's default time zone and locale.
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measurement.getTimestamp());
            // The rate is shown exactly as String.valueOf renders it, with no unit.
            holder.measureText.setText(String.valueOf(measurement.getHeartbeatRate()));
            holder.dateText.setText(dateString);
        } else {
            holder.measureText.setText("No hay datos");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_heart_rate_row_item, parent, false);
        return new HeartbeatRateViewHolder(view);
    }

    /**
     * This class represents the view of one {@link HeartbeatRateMeasurement}
     */
    public class HeartbeatRateViewHolder extends RecyclerView.ViewHolder {
        public final TextView measureText;
        public final TextView dateText;

        /**
         * This is the constructor of the {@link HeartbeatRateViewHolder}
         * @param itemView this is the view of one {@link HeartbeatRateMeasurement}
         */
        public HeartbeatRateViewHolder(View itemView) {
            super(itemView);
            measureText = (TextView) itemView.findViewById(R.id.tittle_measure_card);
            dateText = (TextView) itemView.findViewById(R.id.tv_blood_pressure_card_date);
        }
    }

}
