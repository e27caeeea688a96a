/*
 * Deletes one scheduled BPM alarm when the dialog is confirmed, then saves the list and refreshes
 * the adapter.
 */
package app.health.listeners;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.activity.ScheduleBPMActivity;
import com.google.gson.Gson;

public final class ScheduleRemoveClickListener implements DialogInterface.OnClickListener {

    public final ScheduleBPMActivity activity;
    public final int position;

    public ScheduleRemoveClickListener(ScheduleBPMActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // position was fixed when the dialog was built and must still be a valid index into
        // bpmAlarms when the button is pressed.
        activity.bpmAlarms.remove(position);
        activity.saveAlarms(new Gson());
        activity.adapter.setAlarms(activity.bpmAlarms);
    }
}
