/*
 * Adapter that shows a list of alarms held by the screen. setAlarms stores the caller's list and
 * redraws it. onBindViewHolder fills each row and wires its switch and delete button to the
 * AlarmActionListener. The listener gets the Alarm object together with the row's adapter position
 * at the moment of the tap. The adapter itself changes neither the alarm nor the list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.List;

/**
 * Adapter listing scheduled alarms as 12-hour times, each with an on/off switch and a delete
 * button. Both actions go to the screen's AlarmActionListener with the row's position.
 */
public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.AlarmViewHolder> {

    /**
     * Receives the row actions. Positions index the list last given to setAlarms or updateAlarms.
     */
    public interface AlarmActionListener {
        /**
         * Called when a row's delete button is tapped; the adapter removes nothing, so the caller
         * must update the list and refresh.
         */
        void onDeleteRequested(Alarm alarm, int position);
        /**
         * Called only for user toggles, with the switch's new state; binding does not trigger it.
         */
        void onActiveChanged(Alarm alarm, boolean active, int position);
    }

    /**
     * Shared with the caller, not copied; edits to it appear on screen only after a notify call.
     */
    public List<Alarm> alarms;
    public final LayoutInflater inflater;
    public final AlarmActionListener listener;

    public AlarmListAdapter(Context context, AlarmActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return alarms != null ? alarms.size() : 0;
    }

    @NonNull
    @Override
    public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_alarm_row_item, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlarmViewHolder holder, int position) {
        // Expects a non-null list. When the list is null, getItemCount is 0, so no row is ever
        // bound.
        final Alarm alarm = alarms.get(position);
        holder.timeView.setText(formatTime(alarm));
        // The listener is removed while the stored state is shown, so binding reports no change.
        holder.activeSwitch.setOnCheckedChangeListener(null);
        holder.activeSwitch.setChecked(alarm.getActive());
        // Both lambdas read getAdapterPosition at tap time rather than the bound position, so the
        // index stays right after rows above move. It is NO_POSITION (-1) while the row is being
        // removed.
        holder.activeSwitch.setOnCheckedChangeListener((button, checked) ->
                listener.onActiveChanged(alarm, checked, holder.getAdapterPosition()));
        holder.deleteButton.setOnClickListener(v ->
                listener.onDeleteRequested(alarm, holder.getAdapterPosition()));
    }

    /**
     * Replaces the list reference without copying it, then redraws every row.
     */
    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
        notifyDataSetChanged();
    }

    /**
     * Same as setAlarms; called after an alarm was added to the list.
     */
    public void updateAlarms(List<Alarm> alarms) {
        setAlarms(alarms);
    }

    /**
     * 12-hour text, e.g. 21:05 gives "9:05 PM" and 0:30 gives "12:30 AM".
     */
    public static String formatTime(Alarm alarm) {
        // Hours 0 and 12 show as 12; others show their remainder modulo 12, so 15 gives 3.
        int hour12 = alarm.getHour() % 12 == 0 ? 12 : alarm.getHour() % 12;
        // Minutes under 10 get a leading zero, so 5 shows as 05.
        String minutes = alarm.getMinutes() < 10 ? "0" + alarm.getMinutes() : "" + alarm.getMinutes();
        // Hours 12 to 23 are PM, so 12:00 is 12:00 PM and 0:00 is 12:00 AM.
        return hour12 + ":" + minutes + " " + (alarm.getHour() > 11 ? "PM" : "AM");
    }

    public static class AlarmViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeView;
        public final CompoundButton activeSwitch;
        public final View deleteButton;

        /**
         * Finds the three views once per row view; binding reuses them.
         */
        public AlarmViewHolder(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_alarm_row_item_time);
            activeSwitch = itemView.findViewById(R.id.sw_alarm_row_item_active);
            deleteButton = itemView.findViewById(R.id.ib_alarm_row_item_delete);
        }
    }
}
