/*
 * Binds a list of weight measurements to RecyclerView rows, one card per entry with weight,
 * height, body mass index and time. onCreateViewHolder inflates a card and wraps it in a
 * WeightViewHolder, and onBindViewHolder fills that holder's four text views from the entry at the
 * given position. The list and the click listener are public fields set from outside, and a null
 * list shows as zero rows.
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
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.SimpleDateFormat;
import java.util.List;

import app.math.MiscUtils;

public class WeightMeasurementAdapter extends RecyclerView.Adapter {
    /**
     * Nothing in this class calls notifyDataSetChanged when this field is assigned.
     */
    public List<WeightMeasurement> measurements;
    public final LayoutInflater inflater;
    public String bmiLabel;
    /**
     * Read once per holder, in its constructor, so it has to be set before rows are created;
     * holders made earlier keep whatever listener was current then, possibly null.
     */
    public View.OnClickListener onItemClickListener;

    public WeightMeasurementAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        bmiLabel = context.getString(R.string.lbl_act_weight_row_item_body_mass_index);
    }

    @Override
    public int getItemCount() {
        if (measurements != null) {
            return measurements.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        WeightViewHolder holder = (WeightViewHolder) viewHolder;
        if (measurements != null) {
            WeightMeasurement measurement = measurements.get(position);
            // A new formatter is made on each bind, using the default locale and a 24-hour pattern
            // with minutes.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String date = dateFormat.format(measurement.getTimestamp());
            String weight = MiscUtils.formatFloat(measurement.getWeight());
            // Height goes through String.valueOf, while weight and BMI go through
            // MiscUtils.formatFloat; the label resource is then used as a format pattern with the
            // formatted BMI as its one argument.
            String height = String.valueOf(measurement.getHeight());
            String bmi = String.format(bmiLabel, MiscUtils.formatFloat(measurement.getBodyMassIndex()));
            holder.weightView.setText(weight);
            holder.heightView.setText(height);
            holder.bmiView.setText(bmi);
            holder.dateView.setText(date);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_weight_row_item, parent, false);
        return new WeightViewHolder(view);
    }

    public class WeightViewHolder extends RecyclerView.ViewHolder {
        public final TextView weightView;
        public final TextView heightView;
        public final TextView bmiView;
        public final TextView dateView;

        public WeightViewHolder (@NonNull View itemView) {
            super(itemView);
            weightView = itemView.findViewById(R.id.tv_wcv_weight);
            heightView = itemView.findViewById(R.id.tv_wcv_height);
            bmiView = itemView.findViewById(R.id.tv_wcv_body_mass_index);
            dateView = itemView.findViewById(R.id.tv_wcv_date);
            // Tagging the row with its holder lets a listener that receives only the View reach
            // the holder through getTag().
            itemView.setTag(this);
            itemView.setOnClickListener(onItemClickListener);
        }
    }
}
