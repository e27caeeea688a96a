/*
 * Shows electrocardiograph measurements as cards with the heartbeat rate, the time and a localized
 * abnormality label. All labels are read from resources once in the constructor, and the caller
 * assigns measurements afterwards; a null list means zero rows and binding does nothing.
 * onCreateViewHolder inflates a fixed card layout whose holder registers itemClickListener as it
 * is built, so that listener must be set before rows are created. Each bind formats the timestamp,
 * writes the rate and maps the measurement type id through ElectrocardiographMeasurementTypes to
 * one label.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurementTypes;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * This class serves as the container for all associate {@link ElectrocardiographMeasurement}
 */
public class ElectrocardiographAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * Assigned directly by the caller; a new list shows only after the RecyclerView is notified.
     */
    public List<ElectrocardiographMeasurement> measurements;
    /**
     * Copied into each holder when it is created; changing it later does not reach rows that
     * already exist.
     */
    public View.OnClickListener itemClickListener;

    /**
     * Resolved from the context once, so binding only picks a string; they follow the locale in
     * force when the adapter was built.
     */
    public final String noAbnormalLabel;
    public final String missedBeatLabel;
    public final String accidentalVpbLabel;
    public final String vpbTrigeminyLabel;
    public final String vpbBigeminyLabel;
    public final String vpbCoupleLabel;
    public final String vpbRunsOf3Label;
    public final String vpbRunsOf4Label;
    public final String vpbROnTLabel;
    public final String bradycardiaLabel;
    public final String tachycardiaLabel;
    public final String arrhythmiaLabel;
    public final String stElevationLabel;
    public final String stDepressionLabel;

    /**
     * This is the constructor of the {@link ElectrocardiographAdapter}, configure the
     * behaviour of the list and rows.
     */
    public ElectrocardiographAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.noAbnormalLabel = context.getString(R.string.ecg_type_no_abnormal);
        this.missedBeatLabel = context.getString(R.string.ecg_type_missed_beat);
        this.accidentalVpbLabel = context.getString(R.string.ecg_type_accidental_vpb);
        this.vpbTrigeminyLabel = context.getString(R.string.ecg_type_vpb_trigeminy);
        this.vpbBigeminyLabel = context.getString(R.string.ecg_type_vpb_bigeminy);
        this.vpbCoupleLabel = context.getString(R.string.ecg_type_vpb_couple);
        this.vpbRunsOf3Label = context.getString(R.string.ecg_type_vpb_runs_of_3);
        this.vpbRunsOf4Label = context.getString(R.string.ecg_type_vpb_runs_of_4);
        this.vpbROnTLabel = context.getString(R.string.ecg_type_vpb_r_on_t);
        this.bradycardiaLabel = context.getString(R.string.ecg_type_bradycardia);
        this.tachycardiaLabel = context.getString(R.string.ecg_type_tachycardia);
        this.arrhythmiaLabel = context.getString(R.string.ecg_type_arrhythmia);
        this.stElevationLabel = context.getString(R.string.ecg_type_st_elevation);
        this.stDepressionLabel = context.getString(R.string.ecg_type_st_depression);
    }

    @Override
    public int getItemCount() {
        // Zero while no list is assigned, so the RecyclerView requests no rows.
        return this.measurements != null ? this.measurements.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ElectrocardiographViewHolder holder = (ElectrocardiographViewHolder) viewHolder;
        if (this.measurements != null) {
            ElectrocardiographMeasurement measurement = this.measurements.get(position);
            // A new SimpleDateFormat is built per bind and uses the device time zone, so a reading
            // taken at 9:05 in the evening shows its day followed by "21:05".
            String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(measurement.getTimestamp());
            // Holds the heartbeat rate as a decimal string; the type label is set by the switch
            // below.
            String measurement_type = String.valueOf(measurement.getHeartbeatRate());
            holder.measurementText.setText(measurement_type);
            holder.dateText.setText(dateString);
            // fromId turns the stored id into an enum constant, and each listed constant sets its
            // own label.
            switch (ElectrocardiographMeasurementTypes.fromId(measurement.getMeasurementType())) {
                case MISSED_BEAT: holder.measurementTypeText.setText(missedBeatLabel); break;
                case ACCIDENTAL_VPB: holder.measurementTypeText.setText(accidentalVpbLabel); break;
                case VPB_TRIGEMINY: holder.measurementTypeText.setText(vpbTrigeminyLabel); break;
                case VPB_BIGEMINY: holder.measurementTypeText.setText(vpbBigeminyLabel); break;
                case VPB_COUPLE: holder.measurementTypeText.setText(vpbCoupleLabel); break;
                case VPB_RUNS_OF_3: holder.measurementTypeText.setText(vpbRunsOf3Label); break;
                case VPB_RUNS_OF_4: holder.measurementTypeText.setText(vpbRunsOf4Label); break;
                case VPB_R_ON_T: holder.measurementTypeText.setText(vpbROnTLabel); break;
                case BRADYCARDIA: holder.measurementTypeText.setText(bradycardiaLabel); break;
                case TACHYCARDIA: holder.measurementTypeText.setText(tachycardiaLabel); break;
                case ARRHYTHMIA: holder.measurementTypeText.setText(arrhythmiaLabel); break;
                case ST_ELEVATION: holder.measurementTypeText.setText(stElevationLabel); break;
                case ST_DEPRESSION: holder.measurementTypeText.setText(stDepressionLabel); break;
                // Every constant without its own case gets the no-abnormal label, so each path
                // sets some label and overwrites text left by a recycled row.
                default: holder.measurementTypeText.setText(noAbnormalLabel);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        View view = inflater.inflate(R.layout.cardview_electrocardiography_row_item, parent, false);
        return new ElectrocardiographViewHolder(view);
    }

    /**
     * This class represents the view of one {@link ElectrocardiographMeasurement}
     */
    public class ElectrocardiographViewHolder extends RecyclerView.ViewHolder {
        public final TextView measurementText;
        public final TextView measurementTypeText;
        public final TextView dateText;

        /**
         * This is the constructor of the {@link ElectrocardiographViewHolder}
         * @param itemView this is the view of one {@link ElectrocardiographMeasurement}
         */
        public ElectrocardiographViewHolder(View itemView) {
            super(itemView);
            measurementText = (TextView) itemView.findViewById(R.id.tv_ecgcv_measurement);
            measurementTypeText = (TextView) itemView.findViewById(R.id.tv_ecgcv_measurement_type);
            dateText = (TextView) itemView.findViewById(R.id.tv_ecgcv_date);
            // Tagging the row with its holder lets a shared click listener get from the clicked
            // view back to the holder.
            itemView.setTag(this);
            // Reads the enclosing adapter's listener at creation time; if none is set yet, the row
            // gets no click handler.
            itemView.setOnClickListener(itemClickListener);
        }
    }

}
