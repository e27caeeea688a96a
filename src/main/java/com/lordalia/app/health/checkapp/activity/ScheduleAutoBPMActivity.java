/*
 * Reads the alarm list stored as JSON under pref_scheduledAutoBPMs in the current person's alarm
 * preferences file, decodes it with Gson and shows it in a vertical RecyclerView. The list is read
 * once in onCreate and is not written back by this activity.
 */
package com.lordalia.app.health.checkapp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;

import java.util.List;

import app.adapter.AutoAlarmListAdapter;
import base.BaseActivity;
import com.google.gson.Gson;
import app.health.listeners.NavigationClickListener3;

public class ScheduleAutoBPMActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView alarmList;
    public AutoAlarmListAdapter adapter;
    public SharedPreferences prefs;

    public List<Alarm> alarms;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_schedule_auto_bpm);

        toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_schedule_auto_bpm);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // toolbar navigation icon clicks
        toolbar.setNavigationOnClickListener(new NavigationClickListener3(this, 2));

        Context context = getApplicationContext();

        // the current person's document id selects the alarms preferences file
        SharedPreferences prefsCurrentUser = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        // With no stored id the default "1" is used, which gives the file
        // com.lordalia.app.health.checkapp.preferences.alarms.1.
        String personId = prefsCurrentUser.getString("pref_currentPersonDocumentId", "1");

        prefs = context.getSharedPreferences("com.lordalia.app.health.checkapp.preferences.alarms." + personId, MODE_PRIVATE);
        Gson jsonConverter = new Gson();
        // With no stored value json is null, and Gson's fromJson returns null for a null string,
        // so both alarms and the adapter's list are null in that case.
        String json = prefs.getString("pref_scheduledAutoBPMs", null);
        AutoBpmAlarmListType autoBpmAlarmListType = new AutoBpmAlarmListType(this);
        // getType supplies the Type that Gson decodes the stored JSON into.
        alarms = jsonConverter.fromJson(json, autoBpmAlarmListType.getType());

        alarmList = findViewById(R.id.rv_schedule_auto_bpm_activity_scheduled_auto_bpms);
        alarmList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        alarmList.setLayoutManager(layoutManager);
        adapter = new AutoAlarmListAdapter(this);
        alarmList.setAdapter(adapter);
        // The list is put on the adapter's field after setAdapter, so notifyDataSetChanged is
        // needed for the RecyclerView to draw it.
        adapter.alarms = alarms;
        adapter.notifyDataSetChanged();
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

    public static final int defaultValue = 0;
}
