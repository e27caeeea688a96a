/*
 * Lists weight measurements for a date range and lets the user step that range one day at a time
 * or open a single entry. onCreate binds the views, sets up a vertical RecyclerView backed by
 * WeightMeasurementAdapter, gets WeightRangeViewModel, loads the range from DateUtils, and
 * observes weights and lastDate. startDate and endDate are shared state: setNextDay and
 * setPreviousDay read them, shift both, rewrite them, update the date label and reload, so
 * onCreate must run first. onWeightItemClicked opens WeightDetailActivity for a row, passing the
 * row's timestamp with isWeightMeasurement set to false.
 */
package com.lordalia.app.health.checkapp.activity;

import callbacks.ResultDispatcher;

import app.viewmodel.ViewModelFactory;
import app.viewmodel.WeightRangeViewModel;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.adapter.WeightMeasurementAdapter;

import app.component.AppComponent;

import app.health.listeners.DateSetListener;
import app.health.listeners.NavigationClickListener2;
import app.health.listeners.SaveClickListener;

import app.util4.DateUtils;

import crashlytics.session.ResultCallback;

import app.helpers.EnumHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeightHistoryActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;
    public WeightRangeViewModel viewModel;
    public WeightMeasurementAdapter adapter;
    public TextView pickedDateText;
    public TextView latestMeasurementDateText;
    public TextView noDataText;
    public ImageView noDataImage;
    public String personUuid;
    public String personDocumentId;
    public Date startDate;
    public Date endDate;
    public SharedPreferences preferences;
    public Observer<List<WeightMeasurement>> measurementsObserver = new ResultCallback(this, 5);

    /**
     * The clicked view's tag must hold its RecyclerView.ViewHolder, and that holder's adapter
     * position indexes adapter.measurements. The list must therefore be present and the position
     * valid when this runs.
     */
    private void startWeightDetailActivity(View view) {
        int adapterPosition = ((RecyclerView.ViewHolder) view.getTag()).getAdapterPosition();
        List<WeightMeasurement> measurements = adapter.measurements;
        WeightMeasurement measurement = measurements != null ? measurements.get(adapterPosition) : null;
        Intent viewDetailIntent = new Intent(this, WeightDetailActivity.class);
        viewDetailIntent.putExtra("personUUID", personUuid);
        viewDetailIntent.putExtra("personDocumentId", personDocumentId);
        // The row's timestamp in milliseconds is what WeightDetailActivity reads back with
        // getLongExtra and turns into the Date it queries.
        viewDetailIntent.putExtra("timestamp", measurement.getTimestamp().getTime());
        // false selects WeightDetailActivity's single-measurement path, which hides the delta
        // card.
        viewDetailIntent.putExtra("isWeightMeasurement", false);
        startActivity(viewDetailIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_history);
        pickedDateText = findViewById(R.id.tv_act_weight_history_picked_date);
        latestMeasurementDateText = findViewById(R.id.tv_act_weight_history_latest_measurement_date);
        noDataText = findViewById(R.id.tv_act_weight_history_no_data);
        noDataImage = findViewById(R.id.iv_act_weight_history_no_data);
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        personUuid = preferences.getString("pref_currentPersonUUID", "1");
        personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        Calendar dateToday = Calendar.getInstance();
        Date dateTone = dateToday.getTime();
        // The label starts as today's date formatted as day/month/four-digit year.
        String strPickedDate = new SimpleDateFormat("dd/MM/yyyy").format(dateTone);
        pickedDateText.setText(strPickedDate);
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_weight_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new NavigationClickListener2(this, 3));
        RecyclerView recyclerView = findViewById(R.id.rv_weight_history);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WeightMeasurementAdapter(this);
        recyclerView.setAdapter(adapter);
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        WeightRangeViewModel viewModelx = new ViewModelProvider(getViewModelStore(), factory).get(WeightRangeViewModel.class);
        viewModel = viewModelx;
        // Both bounds are kept in fields so the day buttons can shift them later, and the same
        // values go to the first loadWeights call.
        startDate = DateUtils.getStartDate();
        endDate = DateUtils.getEndDate();
        viewModel.loadWeights(startDate, endDate);
        // Observing after loadWeights means the observer is attached to whatever weights holds
        // once the load has been started.
        viewModel.weights.observe(this, measurementsObserver);
        viewModel.lastDate.observe(this, new ResultDispatcher(this, 9));
        adapter.onItemClickListener = new SaveClickListener(this, 2);
    }

    /**
     * The dialog opens on the current date rather than on startDate, and the picked date is handed
     * to DateSetListener.
     */
    public void openDatePickerDialog(View view) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener datePickerListener = new DateSetListener(this, 3);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, datePickerListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Both bounds move by the same amount, so the length of the range is kept. Adding to
     * DAY_OF_YEAR rolls over month and year ends; for example, the last day of a month moves to
     * the first day of the next.
     */
    public void setNextDay(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);
        startCalendar.add(Calendar.DAY_OF_YEAR, 1);
        endCalendar.add(Calendar.DAY_OF_YEAR, 1);
        startDate = startCalendar.getTime();
        endDate = endCalendar.getTime();
        // The label shows the new start of the range, not the end.
        EnumHelper.formatDateInto(startCalendar, dateFormat, pickedDateText);
        // weights is read again after loadWeights, so if that call replaces the LiveData, the
        // observer is detached from the old instance and attached to the new one.
        viewModel.weights.removeObserver(measurementsObserver);
        viewModel.loadWeights(startCalendar.getTime(), endCalendar.getTime());
        viewModel.weights.observe(this, measurementsObserver);
    }

    /**
     * Same steps as setNextDay with a shift of minus one day, including the remove, load and
     * observe order.
     */
    public void setPreviousDay(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);
        startCalendar.add(Calendar.DAY_OF_YEAR, -1);
        endCalendar.add(Calendar.DAY_OF_YEAR, -1);
        startDate = startCalendar.getTime();
        endDate = endCalendar.getTime();
        EnumHelper.formatDateInto(startCalendar, dateFormat, pickedDateText);
        viewModel.weights.removeObserver(measurementsObserver);
        viewModel.loadWeights(startCalendar.getTime(), endCalendar.getTime());
        viewModel.weights.observe(this, measurementsObserver);
    }

    /**
     * Takes the activity explicitly, so a listener holding only an activity reference can open the
     * detail screen for the clicked row's view.
     */
    public static void onWeightItemClicked(WeightHistoryActivity activity, View view) {
        activity.startWeightDetailActivity(view);
    }
}
