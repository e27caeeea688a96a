/*
 * Shows and edits the alarm list stored under pref_scheduledHRMs in the current person's alarm
 * preferences file, the same key that ScheduleBPMActivity also reads. onCreate opens the file,
 * creates the editor and decodes the list. showTimePicker offers a dialog preset to the current
 * time rounded up to a five-minute step. saveAlarms sorts the list, stores it and sends a change
 * broadcast, and it relies on the prefsEditor and alarms that onCreate sets, so it must not run
 * before onCreate.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import com.google.gson.Gson;
import app.health.listeners.ActivityClickHandler;
import app.health.listeners.AlarmAddListener;
import app.health.listeners.AlarmItemListener;
import app.health.listeners.DialogButtonListener3;
import app.core.AppUtils;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.receiver.AlarmInitReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import base.BaseActivity;
import comparators.AlarmComparator;

public class ScheduleHRMActivity
        extends BaseActivity
{
    public static final int defaultValue = 0;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public List<Alarm> alarms;

    private RecyclerView alarmList;
    public AlarmListAdapter adapter;

    /**
     * Persist alarms.
     */
    public final void saveAlarms()
    {
        Gson jsonConverter = new Gson();
        // The list is sorted in place before it is stored as JSON, so the stored order is
        // AlarmComparator's.
        Collections.sort(alarms, new AlarmComparator());
        String json = jsonConverter.toJson(alarms);
        prefsEditor.putString("pref_scheduledHRMs", json);
        prefsEditor.apply();

        Intent resultIntent;
        // Android 8.0 and later get an explicit intent for AlarmInitReceiver, and earlier versions
        // get the ALARM_CHANGED action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            resultIntent = new Intent(getApplicationContext(), AlarmInitReceiver.class);
        }
        else {
            resultIntent = new Intent("com.lordalia.app.health.checkapp.ALARM_CHANGED");
        }

        sendBroadcast(resultIntent);
    }

    /**
     * Shows the time picker dialog.
     */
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
            // Rounding examples: 9:58 becomes 10:00, 23:58 becomes 0:00, and 9:13 becomes 9:15 in
            // the step below.
            hour = (hour + 1) % 24;
            minute = 0;
        }
        if (minute % roundUpMinuteStep != 0) {
            minute = (minute / roundUpMinuteStep) * roundUpMinuteStep
                    + roundUpMinuteStep;
        }

        timePicker.setHour(hour);

        if (np != null) {
            // For example, 15 minutes sets np to index 3; when setupMinutePicker returns null, the
            // minute is set on the TimePicker directly.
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
        // AlarmAddListener is handed the pickers and the step that were used to preset them.
        builder.setPositiveButton(R.string.lbl_ok, new AlarmAddListener(
                this, np, roundUpMinuteStep, timePicker));
        builder.setNegativeButton(R.string.lbl_cancel, DialogButtonListener3.dismissSchedule);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it only opens the picker.
     */
    public void addScheduledHRM(View v)
    {
        showTimePicker();
    }

    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_hrm);

        toolbar = (Toolbar) findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_schedule_alarm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // toolbar navigation icon clicks
        toolbar.setNavigationOnClickListener(new ActivityClickHandler(this, 2));

        Context context = getApplicationContext();

        // the current person's document id selects the alarms preferences file
        SharedPreferences prefsCurrentUser = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        String personId = prefsCurrentUser.getString("pref_currentPersonDocumentId", "1");

        prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms." + personId, MODE_PRIVATE);

        // The editor is created once here and reused by every saveAlarms call.
        prefsEditor = prefs.edit();

        // If decoding throws, the error is only logged, alarms stays null, and that null is then
        // passed to the adapter.
        try {
            Gson jsonConverter = new Gson();
            String json = prefs.getString("pref_scheduledHRMs", "");
            if (json != "") {
                HrmAlarmListType hrmAlarmListType = new HrmAlarmListType(this);
                alarms = jsonConverter.fromJson(json, hrmAlarmListType.getType());
            } else {
                alarms = new ArrayList<>();
            }
        } catch (Exception e) {
            Log.e("Error", "Llamando getHRMAlarms: " + e);
        }
        alarmList = (RecyclerView) findViewById(R.id.rv_schedule_hrm_activity_scheduled_hrms);
        alarmList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        alarmList.setLayoutManager(layoutManager);
        // AlarmItemListener receives this activity for list item events.
        adapter = new AlarmListAdapter(this, new AlarmItemListener(this));
        alarmList.setAdapter(adapter);
        adapter.setAlarms(alarms);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
