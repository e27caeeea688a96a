package com.lordalia.app.health.checkapp.activity;

import base.BaseActivity;
import app.component.AppComponent;
import app.survey.DateRangePickerDialog;
import formatters.DateAxisFormatter;
import app.health.listeners.ActivityClickListener;
import app.health.listeners.ActivityDataObserver;
import logging.Logger2;
import markers.ChartMarkerView;
import app.util4.DateUtils;
import app.viewmodel.ViewModelFactory;
import app.viewmodel.WeightHistoryViewModel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import i4.i_2;

import j4.j_2;
import j4.k_2;
import j4.l_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity to view reports on user weight.
 */
public class WeightReportActivity
        extends BaseActivity
        implements DateRangePickerDialog.OnRangeSelectedListener{

    /**
     * Value that represents a zero.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * SharedPreferences.
     */
    public SharedPreferences prefs;

    /**
     * Current person weight.
     */
    public float currentWeight;

    /**
     * Start date of the report range.
     */
    public Date startDate;

    /**
     * End date of the report range.
     */
    public Date endDate;

    /**
     * Date passed to the date range picker.
     */
    public Date selectedDate;

    /**
     * Text view showing the start date.
     */
    public TextView startDateText;

    /**
     * Text view showing the end date.
     */
    public TextView endDateText;

    /**
     * Units of measurement used in charts.
     */
    public String weightUnit;

    /**
     * Chart to display evolution of weight data over time.
     */
    public LineChart weightChart;

    /**
     * Chart to display BMI data over time.
     */
    public LineChart bodyMassIndexChart;

    /**
     * Chart to display body fat rate data over time.
     */
    public LineChart bodyFatRateChart;

    /**
     * Chart to display body water rate data over time.
     */
    public LineChart bodyWaterRateChart;

    /**
     * Chart to display muscle rate data over time.
     */
    public LineChart muscleRateChart;

    /**
     * Chart to display basal metabolic rate data over time.
     */
    public LineChart basalMetabolicRateChart;

    public WeightHistoryViewModel viewModel;

    /**
     * Kept in one field so that every reload passes the identical object to both calls around
     * loadWeights.
     */
    public Observer<List<WeightMeasurement>> measurementsObserver = new ActivityDataObserver(this, 7);

    /**
     * Links the date range dialog's listener to this Activity.
     * @param fragment the fragment being attached
     * @see #onRangeSelected(Date, Date)
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        // The dialog's listener is a plain field, and a dialog that the FragmentManager recreates
        // arrives without it. Reattaching on every attach keeps onRangeSelected reachable after a
        // recreation.
        if (fragment instanceof DateRangePickerDialog) {
            DateRangePickerDialog dialogFragment = (DateRangePickerDialog) fragment;
            dialogFragment.rangeListener = this;
        }
    }

    /**
     * Initializes Activity, sets up UI elements and loads default data.
     * @param savedInstanceState Instance state information.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_report);

        final Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_weight_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 4));

        /* Link UI elements */
        startDateText = findViewById(R.id.tv_act_weight_report_date_start);
        endDateText = findViewById(R.id.tv_act_weight_report_date_end);
        weightChart = findViewById(R.id.chart_act_weight_report_weight);
        bodyMassIndexChart = findViewById(R.id.chart_act_weight_report_body_mass_index);
        bodyFatRateChart = findViewById(R.id.chart_act_weight_report_body_fat_rate);
        bodyWaterRateChart = findViewById(R.id.chart_act_weight_report_body_water_rate);
        muscleRateChart = findViewById(R.id.chart_act_weight_report_muscle_rate);
        basalMetabolicRateChart = findViewById(R.id.chart_act_weight_report_basal_metabolic_rate);

        /* Retrieve user profile data */
        prefs = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        final String currentPersonUuid = prefs.getString("pref_currentPersonUUID","1");
        final String currentPersonDocId = prefs.getString("pref_currentPersonDocumentId","1");

        // The weight may have been stored as an int; convert it to a float if so.
        try {
            currentWeight = prefs.getFloat("pref_currentPersonWeight", ZERO_VALUE);
        } catch (ClassCastException e) {
            Logger2.error(e, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
            int oldCurrentWeight = prefs.getInt("pref_currentPersonWeight", ZERO_VALUE);
            SharedPreferences.Editor editor = prefs.edit();
            // Widens the stored int to a float, so a stored 72 becomes 72.0f. Ints above 2^24 can
            // lose precision.
            currentWeight = oldCurrentWeight * 1.f;
            // Removing before putting in the same editor leaves a single float entry. Later
            // launches then take the plain getFloat path and never reach this catch again.
            editor.remove("pref_currentPersonWeight");
            editor.putFloat("pref_currentPersonWeight", currentWeight);
            editor.apply();
        }

        /* Weight-related data */
        weightUnit = "kg";
        // The default range is shown in the date texts before any data arrives.
        startDate = DateUtils.getDefaultStartDate();
        endDate = DateUtils.getDefaultEndDate();
        setStartDateText(startDate);
        setEndDateText(endDate);

        /* Setup chart UI */
        styleEmptyChart(weightChart, getString(R.string.lbl_act_weight_report_weight, weightUnit));
        styleEmptyChart(bodyMassIndexChart, getString(R.string.lbl_act_weight_report_body_mass_index));
        styleEmptyChart(bodyFatRateChart, getString(R.string.lbl_act_weight_report_body_fat_rate));
        styleEmptyChart(bodyWaterRateChart, getString(R.string.lbl_act_weight_report_body_water_rate));
        styleEmptyChart(muscleRateChart, getString(R.string.lbl_act_weight_report_muscle_rate));
        styleEmptyChart(basalMetabolicRateChart, getString(R.string.lbl_act_weight_report_basal_metabolic_rate));
        /* Load chart data */
        AppComponent appComponent = ((AppComponent) ((MyApplication) getApplication()).appComponent);
        ViewModelFactory viewModelFactory = appComponent.getViewModelFactory();
        // Using the Activity's ViewModelStore returns the same WeightHistoryViewModel after a
        // configuration change. That means loadWeights runs again on each onCreate.
        viewModel = new ViewModelProvider(getViewModelStore(), viewModelFactory).get(WeightHistoryViewModel.class);
        // Data is requested before the observers below are registered, so the first delivered list
        // already covers the default range.
        viewModel.loadWeights(startDate, endDate);
        viewModel.weights.observe(this, measurementsObserver);

        // selectedDate stays null until this callback runs. When there is no last date it falls
        // back to the current time, so it holds a value once the callback has fired.
        viewModel.lastDate.observe(this, lastDate -> {
            if (lastDate != null) {
                selectedDate = lastDate;
            } else {
                selectedDate = new Date();
            }
        });
    }

    /**
     * Renders an empty chart area with a message to indicate that there is no data to display.
     * @param chart chart to style and display.
     * @param title title of the chart.
     */
    public final void styleEmptyChart(LineChart chart, String title) {
        chart.setBackgroundColor(Color.LTGRAY);
        // This text appears only while a chart has no data. Because clearCharts sets data to null,
        // the message comes back after a clear.
        chart.setNoDataText(getString(R.string.msg_act_weight_report_detail_no_data_available, title));
        chart.setNoDataTextColor(Color.BLACK);
    }


    /**
     * Clears previous data, values and labels of all charts.
     */
    public final void clearCharts() {
        // Setting data to null returns each chart to the no-data message from styleEmptyChart.
        // Each chart is cleared in the same three-call order.
        weightChart.setData(null);
        weightChart.invalidate();
        weightChart.f();
        bodyMassIndexChart.setData(null);
        bodyMassIndexChart.invalidate();
        bodyMassIndexChart.f();
        bodyFatRateChart.setData(null);
        bodyFatRateChart.invalidate();
        bodyFatRateChart.f();
        bodyWaterRateChart.setData(null);
        bodyWaterRateChart.invalidate();
        bodyWaterRateChart.f();
        muscleRateChart.setData(null);
        muscleRateChart.invalidate();
        muscleRateChart.f();
        basalMetabolicRateChart.setData(null);
        basalMetabolicRateChart.invalidate();
        basalMetabolicRateChart.f();
        // The x-axis is checked for null before use because these charts may not have been set up
        // yet.
        if (weightChart.getXAxis() != null) {
            weightChart.getXAxis().g(null);
        }
        if (bodyMassIndexChart.getXAxis() != null) {
            bodyMassIndexChart.getXAxis().g(null);
        }
        if (bodyFatRateChart.getXAxis() != null) {
            bodyFatRateChart.getXAxis().g(null);
        }
        if (bodyWaterRateChart.getXAxis() != null) {
            bodyWaterRateChart.getXAxis().g(null);
        }
        if (muscleRateChart.getXAxis() != null) {
            muscleRateChart.getXAxis().g(null);
        }
        if (basalMetabolicRateChart.getXAxis() != null) {
            basalMetabolicRateChart.getXAxis().g(null);
        }
    }

    /**
     * Setups the end Date of the report
     * @param date The end date of the Report
     * @see SimpleDateFormat
     */
    public final void setEndDateText(Date date) {
        // A new formatter is built on each call with the default locale and time zone. Day 5 of
        // month 3 shows as "05/03" followed by the four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        endDateText.setText(sdf.format(date));
    }

    /**
     * Setups the start Date of the report
     * @param date The start date of the Report
     * @see SimpleDateFormat
     */
    public final void setStartDateText(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        startDateText.setText(sdf.format(date));
    }


    /**
     * Sets up the specified chart with the given parameters.
     * @param chart chart to be set up.
     * @param chartData chart data.
     * @param chartLabel chart label.
     * @param xAxisLabels chart x-axis labels.
     */
    public final void setupChart(LineChart chart, List<j_2> chartData, String chartLabel, Date[] xAxisLabels) {
        // The chart label fills the %s placeholder.
        Logger2.log("Setting %s chart up.", chartLabel);

        k_2 lineData = new k_2();

        l_2 lds = new l_2(chartData, chartLabel);

        // Line, circle and highlight styling of the data set.
        int defaultColor = Color.parseColor("#00BCD4");
        // The second color call below overrides the white set here. The line and circles end up in
        // defaultColor.
        lds.s0(1.75f);
        lds.v0(2.0f);
        lds.u0(0.5f);
        lds.t0(Color.WHITE);
        lds.A = true;
        lds.x = getResources().getColor(R.color.colorPrimary);
        lds.y = 70;
        lds.n0(defaultColor);
        lds.t0(defaultColor);
        lds.D = Color.LTGRAY;
        lds.t = Color.LTGRAY;
        lds.j = false;

        lineData.b(lds);
        lineData.i.add(lds);

        i4.c_2 description = new i4.c_2();

        // The same xAxisLabels array is used by the formatter and for the label count below, so it
        // must not be null.
        DateAxisFormatter formatter = new DateAxisFormatter(xAxisLabels);

        // Shows marker on touch
        i4.h_2 mv = new ChartMarkerView(getApplicationContext());
        mv.setChartView(chart);

        i_2 xAxis = chart.getXAxis();
        i4.j_2 leftAxis = chart.getAxisLeft();
        i4.b_2 rightAxis = chart.getAxisRight();

        chart.setDrawGridBackground(true);
        chart.setTouchEnabled(true);        // Enable touch interactions.
        chart.setDragEnabled(true);         // Enable dragging.
        chart.setScaleEnabled(true);        // Enable scaling.
        chart.setPinchZoom(true);
        chart.setDescription(description);
        chart.setBackgroundColor(Color.LTGRAY);

        // The chart label also serves as the description text, so the chart and its data set show
        // the same label.
        description.f = chartLabel;

        chart.setMarker(mv);

        chart.s(60, 120, 40, 40);
        // Data is attached before the legend and axes are configured below, and the animation
        // starts last.
        chart.setData(lineData);

        // -- Legends --------------------------------------------------------------------------//
        chart.getLegend().a = true;

        /*---------- Y Axis ------------*/

        leftAxis.a = true;
        leftAxis.H = 40f;
        leftAxis.I = 40f;

        rightAxis.a = false;

        /*---------- X Axis ------------*/

        xAxis.g(formatter);

        xAxis.a = true;

        xAxis.f(xAxisLabels.length, true);
        xAxis.E = -60;

        f4.a_2 animator = chart.u;
        ObjectAnimator animation = animator.b(1000, f4.b_2.a);
        animation.addUpdateListener(animator.a);
        animation.start();
    }

    /**
     * Updates the report range with the selected dates, refreshes
     * the date texts and reloads the weight data.
     * @param newStartDate new start date of the range.
     * @param newEndDate new end date of the range.
     */
    @Override
    public void onRangeSelected(Date newStartDate, Date newEndDate) {
        // Update date texts and refresh data.
        startDate = newStartDate;
        endDate = newEndDate;
        setStartDateText(startDate);
        setEndDateText(endDate);
        // This three-step order is used on every reload path. The same observer instance goes to
        // both calls, so it stays registered exactly once around each loadWeights.
        viewModel.weights.removeObserver(measurementsObserver);
        viewModel.loadWeights(startDate, endDate);
        viewModel.weights.observe(this, measurementsObserver);
    }

    /**
     * Moves the report range one week forward and reloads the data.
     * @param view the View where the click occurred.
     */
    public void setNextWeek(View view){

        Calendar calendarForStartDate = Calendar.getInstance();
        Calendar calendarForEndDate = Calendar.getInstance();

        calendarForStartDate.setTime(startDate);
        calendarForEndDate.setTime(endDate);

        // Calendar.add normalizes across year ends, so a start near the end of December moves into
        // January of the next year. Start and end both shift by seven days, so the range keeps its
        // length in days.
        calendarForStartDate.add(Calendar.DAY_OF_YEAR, 7);
        calendarForEndDate.add(Calendar.DAY_OF_YEAR,7);

        startDate = calendarForStartDate.getTime();
        endDate = calendarForEndDate.getTime();

        setStartDateText(startDate);
        setEndDateText(endDate);

        viewModel.weights.removeObserver(measurementsObserver);
        viewModel.loadWeights(startDate, endDate);
        viewModel.weights.observe(this, measurementsObserver);
    }

    /**
     * Moves the report range one week back and reloads the data.
     * @param view the View where the click occurred.
     */
    public void setPreviousWeek(View view){

        Calendar calendarForStartDate = Calendar.getInstance();
        Calendar calendarForEndDate = Calendar.getInstance();

        calendarForStartDate.setTime(startDate);
        calendarForEndDate.setTime(endDate);

        // Same shifting as setNextWeek but backwards. A range in early January moves into December
        // of the previous year.
        calendarForStartDate.add(Calendar.DAY_OF_YEAR, -7);
        calendarForEndDate.add(Calendar.DAY_OF_YEAR,-7);

        startDate = calendarForStartDate.getTime();
        endDate = calendarForEndDate.getTime();

        setStartDateText(startDate);
        setEndDateText(endDate);

        viewModel.weights.removeObserver(measurementsObserver);
        viewModel.loadWeights(startDate, endDate);
        viewModel.weights.observe(this, measurementsObserver);
    }

    /**
     * Replaces the previous DateDialog Fragment on the screen
     * and turns on the new one.
     */
    public void startSelectDateRange(View view){

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();
        // A dialog left under the same "dialog" tag is removed in this transaction, so only one
        // picker is shown at a time.
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

        if (prev != null){
            transaction.remove(prev);
        }

        // Putting the transaction on the back stack lets Back dismiss the picker and reverse the
        // removal.
        transaction.addToBackStack(null);

        // Dates are passed as epoch milliseconds. startDate and endDate must be set before this is
        // called; selectedDate falls back to the current time until the last-date observer fires.
        Date pickerDate = selectedDate != null ? selectedDate : new Date();
        DateRangePickerDialog frag = DateRangePickerDialog.newInstance(pickerDate.getTime(), startDate.getTime(), endDate.getTime());
        frag.show(transaction, "dialog");
    }
}
