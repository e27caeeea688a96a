/*
 * Shows one alarm time per row from a list set from outside through the public alarms field. Rows
 * carry no actions. Times go through AlarmListAdapter.formatTime, so both alarm lists write times
 * the same way.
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
import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.List;

/**
 * Read-only list of the automatic BPM alarms: one 12-hour time per row. The screen sets alarms
 * directly and calls notifyDataSetChanged.
 */
public class AutoAlarmListAdapter extends RecyclerView.Adapter<AutoAlarmListAdapter.AutoAlarmViewHolder> {
    /**
     * Not copied; after replacing or changing it, the caller must call notifyDataSetChanged for
     * the rows to update.
     */
    public List<Alarm> alarms;
    public final LayoutInflater inflater;

    public AutoAlarmListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A missing preference leaves alarms null, which shows as an empty list.
        return alarms != null ? alarms.size() : 0;
    }

    @NonNull
    @Override
    public AutoAlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_auto_alarm_row_item, parent, false);
        return new AutoAlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AutoAlarmViewHolder holder, int position) {
        // The position is in range because getItemCount read the size of the same list.
        holder.timeView.setText(AlarmListAdapter.formatTime(alarms.get(position)));
    }

    public static class AutoAlarmViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;

        public AutoAlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_auto_alarm_row_item_time);
        }
    }
}
