/*
 * Shows and edits the alarm list stored under pref_scheduledBPMs in the current person's alarm
 * preferences file, and also loads the list stored under pref_scheduledHRMs in the same file. New
 * times are chosen in a dialog whose pickers start at the current time rounded up to a five-minute
 * step. The dialog and list listeners are given this activity. saveAlarms sorts the list, writes
 * it as JSON and broadcasts a change intent, and it needs onCreate to have set prefsEditor and
 * bpmAlarms first. showAlreadySetDialog describes an existing alarm in 12-hour form for a yes/no
 * prompt.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AlarmListAdapter;
import app.alarm.AlarmUtils;
import com.google.gson.Gson;
import app.health.listeners.AlarmDialogConfirmListener;
import app.health.listeners.AlarmListListener;
import app.health.listeners.DialogButtonListener2;
import app.health.listeners.DialogCancelListener2;
import app.health.listeners.DialogClickHandler;
import app.health.listeners.ViewClickListener2;
import app.core.AppUtils;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.receiver.AlarmInitReceiver;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import base.BaseActivity;
import comparators.AlarmComparator;

public class ScheduleBPMActivity
        extends BaseActivity
{
    public static final int DEFAULT_VALUE = 0;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public List<Alarm> bpmAlarms;
    public List<Alarm> hrmAlarms;

    private RecyclerView alarmList;
    public AlarmListAdapter adapter;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_bpm);

        toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_schedule_bpm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // toolbar navigation icon clicks
        toolbar.setNavigationOnClickListener(new ViewClickListener2(this, 1));

        Context context = getApplicationContext();

        // the current person's document id selects the alarms preferences file
        SharedPreferences prefsCurrentUser = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        String personId = prefsCurrentUser.getString("pref_currentPersonDocumentId", "1");

        prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms." + personId, MODE_PRIVATE);

        prefsEditor = prefs.edit();
        // The default "[]" decodes to an empty list, so a missing key gives an empty list rather
        // than null; saveAlarms only writes the BPM key back.
        String json = prefs.getString("pref_scheduledBPMs", "[]");
        BpmAlarmListType bpmAlarmListType = new BpmAlarmListType(this);
        bpmAlarms = new Gson().fromJson(json, bpmAlarmListType.getType());

        String json2 = prefs.getString("pref_scheduledHRMs", "[]");
        BpmAlarmListTypeTwo bpmAlarmListTypeTwo = new BpmAlarmListTypeTwo(this);
        hrmAlarms = new Gson().fromJson(json2, bpmAlarmListTypeTwo.getType());

        alarmList = findViewById(R.id.rv_schedule_bpm_activity_scheduled_bpms);
        alarmList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        alarmList.setLayoutManager(layoutManager);
        // AlarmListListener receives this activity for item events; only the BPM list is shown.
        adapter = new AlarmListAdapter(this, new AlarmListListener(this));
        alarmList.setAdapter(adapter);
        adapter.setAlarms(bpmAlarms);
    }

    /**
     * Sorting with AlarmComparator before serialising keeps the stored list in comparator order;
     * apply updates the in-memory preferences at once and writes to disk in the background.
     */
    public final void saveAlarms(Gson converter)
    {
        Collections.sort(bpmAlarms, new AlarmComparator());
        String json = converter.toJson(bpmAlarms);
        prefsEditor.putString("pref_scheduledBPMs", json);
        prefsEditor.apply();

        Intent resultIntent;
        // From Android 8.0 on, implicit broadcasts no longer reach receivers declared in the
        // manifest, so the intent names AlarmInitReceiver directly; older versions use the action
        // string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultIntent = new Intent(getApplicationContext(), AlarmInitReceiver.class);

        } else {
            resultIntent = new Intent("com.lordalia.app.health.checkapp.ALARM_CHANGED");

        }

        sendBroadcast(resultIntent);
    }

    public final void showAlreadySetDialog(String isCurrentAlarm, Alarm alarm)
    {
        StringBuilder sb = new StringBuilder();
        // Spanish article for the hour: "la" for hours 1 and 13, where hour % 12 == 1, and "las"
        // for every other hour.
        String pronoun = "las";
        if (alarm.getHour() % 12 == 1) {
            pronoun = "la";
        }

        // Converts the 24-hour value to 12-hour form: 0 and 12 give 12, and 15 gives 3.
        int hourText = (alarm.getHour() % 12 != 0) ?
                alarm.getHour() % 12 : 12;

        String minuteText;
        String amPmTxt;

        // For minutes under 10 the builder already holds "0" when appendAlarm receives it.
        if (alarm.getMinutes() < 10) {
            minuteText = AlarmUtils.appendAlarm(alarm, sb.append("0"));
        }
        else {
            minuteText = AlarmUtils.appendAlarm(alarm, sb);
        }

        // Hours 12 to 23 are PM and 0 to 11 are AM, so 0:30 reads as 12 AM and 12:30 reads as 12
        // PM.
        if (alarm.getHour() > 11) {
            amPmTxt = "PM";
        }
        else {
            amPmTxt = "AM";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.ttl_dialog_alarm_already_set);
        String alarmLabel = getString(R.string.lbl_dialog_alarm);
        String bpmAlarmLabel = getString(R.string.lbl_dialog_alarm_bpm);
        // The seven arguments must match the placeholders of msg_dialog_alarm_already_set, in
        // order.
        String rawString = getString(R.string.msg_dialog_alarm_already_set,
                isCurrentAlarm,
                pronoun,
                hourText,
                minuteText,
                amPmTxt,
                alarmLabel,
                bpmAlarmLabel);

        builder.setMessage(rawString);
        // Yes goes to DialogClickHandler with this activity; No uses the shared
        // SCHEDULE_BPM_DISMISS listener.
        builder.setPositiveButton(R.string.lbl_yes, new DialogClickHandler(
                this, 9));
        builder.setNegativeButton(R.string.lbl_no, DialogCancelListener2.SCHEDULE_BPM_DISMISS);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public final void showTimePicker()
    {
        final Calendar cal = Calendar.getInstance();
        final int roundUpMinuteStep = 5;

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_custom_time_picker, null);

        final TimePicker timePicker = view.findViewById(R.id.tp_dialog_time_picker);
        final NumberPicker np = AppUtils.setupMinutePicker(timePicker, roundUpMinuteStep);

        // round the minutes up to the next step; past the last step the hour moves on
        if (minute > 60 - roundUpMinuteStep) {
            // At 23:57 the minute is over 55, so the time becomes 0:00; a minute of 55 stays as it
            // is, and 56 already rolls over to the next hour.
            hour = (hour + 1) % 24;
            minute = 0;
        }
        if (minute % roundUpMinuteStep != 0) {
            // Integer division drops to the step below and then one step is added: 42 gives 40 + 5
            // = 45.
            minute = (minute / roundUpMinuteStep) * roundUpMinuteStep
                    + roundUpMinuteStep;
        }

        timePicker.setHour(hour);

        if (np != null) {
            // np is given the step index, so 45 minutes gives 9; when np is null the plain minute
            // goes to the TimePicker instead.
            np.setValue(minute / roundUpMinuteStep);
        } else {
            timePicker.setMinute(minute);
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String alarmLabel = getString(R.string.lbl_dialog_alarm);
        String rawString = getString(R.string.ttl_dialog_alarm_time_picker,
                alarmLabel);

        builder.setTitle(rawString);
        builder.setView(view);
        // The confirm listener is handed the same pickers and step that were used to preset the
        // dialog.
        builder.setPositiveButton(R.string.lbl_ok, new AlarmDialogConfirmListener(
                this, np, roundUpMinuteStep, timePicker));
        builder.setNegativeButton(R.string.lbl_cancel, DialogButtonListener2.SCHEDULE_BPM_DISMISS);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Takes a View so it can serve as a click handler; it only opens the time picker.
     */
    public void addScheduledBPM(View view)
    {
        showTimePicker();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            //back arrow
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
