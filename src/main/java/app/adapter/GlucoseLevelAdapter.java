/*
 * Shows glucose level measurements as cards with the level, the time and a localized label for the
 * measurement context. The six labels are read from resources once in the constructor. The caller
 * then assigns measurements, and while that list is null there are no rows. Each bind formats the
 * timestamp as yyyy-MM-dd HH:mm, writes the level as a string and maps the type id through
 * GlucoseLevelMeasurementTypes to a label. The rows have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurementTypes;

import java.text.SimpleDateFormat;
import java.util.List;

public class GlucoseLevelAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * Assigned by the caller after construction; the RecyclerView sees a new list only after it is
     * notified.
     */
    public List<GlucoseLevelMeasurement> measurements;
    /**
     * Looked up once so that binding never touches resources.
     */
    public final String generalLabel;
    public final String controlLabel;
    public final String beforeMealLabel;
    public final String afterMealLabel;
    public final String afterMedicationLabel;
    public final String afterSportsLabel;

    public GlucoseLevelAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.generalLabel = context.getString(R.string.gl_type_general);
        this.controlLabel = context.getString(R.string.gl_type_control);
        this.beforeMealLabel = context.getString(R.string.gl_type_before_meal);
        this.afterMealLabel = context.getString(R.string.gl_type_after_meal);
        this.afterMedicationLabel = context.getString(R.string.gl_type_after_medication);
        this.afterSportsLabel = context.getString(R.string.gl_type_after_sports_activity);
    }

    @Override
    public int getItemCount() {
        return this.measurements != null ? this.measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GlucoseLevelViewHolder holder = (GlucoseLevelViewHolder) viewHolder;
        // Guards binds that arrive before a list is set, though a null list already reports zero
        // rows.
        if (this.measurements != null) {
            GlucoseLevelMeasurement measurement = this.measurements.get(position);
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measurement.getTimestamp());
            // Holds the glucose level as text; the type label comes from the switch below.
            String measurement_type = String.valueOf(measurement.getGlucoseLevel());
            holder.measurementText.setText(measurement_type);
            holder.dateText.setText(dateString);
            // Each listed constant picks its own label, and any other constant falls to the
            // general label, so every bind overwrites text from a recycled row.
            switch (GlucoseLevelMeasurementTypes.fromId(measurement.getMeasurementType())) {
                case CONTROL:  holder.measurementTypeText.setText(controlLabel); break;
                case BEFORE_MEAL:  holder.measurementTypeText.setText(beforeMealLabel); break;
                case AFTER_MEAL:  holder.measurementTypeText.setText(afterMealLabel); break;
                case AFTER_MEDICATION:  holder.measurementTypeText.setText(afterMedicationLabel); break;
                case AFTER_SPORTS_ACTIVITY:  holder.measurementTypeText.setText(afterSportsLabel); break;
                default: holder.measurementTypeText.setText(generalLabel);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the fixed row layout with the parent's layout params but without attaching it,
        // since RecyclerView attaches rows itself.
        View view = inflater.inflate(R.layout.card_view_glucose_level_row_item, parent, false);
        return new GlucoseLevelAdapter.GlucoseLevelViewHolder(view);
    }

    /**
     * This class represents the view of one {@link GlucoseLevelMeasurement}
     */
    public class GlucoseLevelViewHolder extends RecyclerView.ViewHolder {
        public final TextView measurementText;
        public final TextView measurementTypeText;
        public final TextView dateText;

        /**
         * This is the constructor of the {@link GlucoseLevelViewHolder}
         * @param itemView this is the view of one {@link GlucoseLevelMeasurement}
         */
        public GlucoseLevelViewHolder(View itemView) {
            super(itemView);
            measurementText = (TextView) itemView.findViewById(R.id.tv_glcv_measurement);
            measurementTypeText = (TextView) itemView.findViewById(R.id.tv_glcv_measurement_type);
            dateText = (TextView) itemView.findViewById(R.id.tv_glcv_date);
        }
    }

}
