package com.lordalia.app.health.checkapp.activity;

import callbacks.CallbackDispatcher;
import callbacks.ResultDispatcher;

import app.viewmodel.SurveyEncounterViewModel;
import app.viewmodel.ViewModelFactory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.github.mikephil.charting.charts.LineChart;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;

import app.component.AppComponent;

import chart.ChartDataHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.survey.DateRangePickerDialog;

import app.health.listeners.MeasurementUpdateRunnable;
import app.health.listeners.SaveClickListener;

import observers.AnswerListObserver;
import observers.DataObserver;

import data.SurveyQuestionRepository;
import app.survey.data.SurveyRepository;

import app.util4.DateUtils;

/**
 * Charts the encounters of one survey over a date range, which starts as the current week. Also
 * receives the range chosen in the date range picker.
 */
public class ReportDetailActivity extends AppCompatActivity implements DateRangePickerDialog.OnRangeSelectedListener {
    public static final int UNUSED_ZERO = 0;

    public final int[] chartColors = { Color.rgb(0, 188, 212)};

    public long unusedLong;
    public Date unusedDate;
    public Date currentStartDate;
    public Date currentEndDate;

    public String surveyName;
    public int surveyId;
    public int surveyType;

    public List<SurveyQuestion> surveyQuestions;
    public List<SurveyEncounter> surveyEncounters;

    public List<SurveyQuestionAnswer> surveyQuestionAnswers;

    public SurveyEncounterViewModel viewModel;

    public LineChart chart;
    public TextView surveyNameText;
    public TextView dateRangeText;
    public Button changeDateRangeButton;

    public ChartDataHelper chartDataHelper;

    public LongSparseArray<Date> datesByTime;

    /**
     * Kept in a field so that the same observer instance can be detached and re-attached whenever
     * the range changes.
     */
    public Observer<List<SurveyEncounter>>
            surveyEncountersObserver = new CallbackDispatcher(this,11);

    public Observer<List<SurveyQuestionAnswer>>
            surveyAnswersObserver = new AnswerListObserver(this, 9);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_detail);

        String themeName = getString(R.string.ttl_report_detail_activity);
        Toolbar themeToolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(themeToolbar);
        getSupportActionBar().setTitle(themeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        themeToolbar.setNavigationOnClickListener(new SaveClickListener(this, 1));

        surveyNameText = findViewById(R.id.tv_act_report_detail_current_survey_name);
        chart = findViewById(R.id.chart_report);
        dateRangeText = findViewById(R.id.tv_act_report_detail_current_date_range);
        changeDateRangeButton = findViewById(R.id.btn_act_report_detail_change_date_range);

        Intent intent = getIntent();

        // Without a launching intent there is no survey to show, so the activity closes.
        if(intent != null) {
            // A missing id or type defaults to 1. Type 1 also enables the extra runnable queued
            // below.
            surveyId = intent.getIntExtra("surveyId", 1);
            surveyName = intent.getStringExtra("surveyName");
            surveyType = intent.getIntExtra("surveyType", 1);

            surveyNameText.setText(surveyName);
            changeDateRangeButton.setEnabled(false);

            // A fresh start shows the current week. On recreation the epoch milliseconds written
            // in onSaveInstanceState are restored, falling back to the current week if absent.
            if(savedInstanceState == null) {
                currentStartDate = DateUtils.startOfWeek();
                currentEndDate = DateUtils.endOfWeek();
            } else {
                currentStartDate = new Date(savedInstanceState.getLong("currentStartTime", DateUtils.startOfWeek().getTime()));
                currentEndDate = new Date(savedInstanceState.getLong("currentEndTime", DateUtils.endOfWeek().getTime()));
            }

            updateDateRangeLabel(currentStartDate, currentEndDate);

            chart.setBackgroundColor(-3355444);
            chart.setNoDataText(getString(R.string.msg_act_report_detail_no_data_available));
            chart.setNoDataTextColor(Color.BLACK);

            ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();

            // Reuse the view model kept in this activity's store, or create and store a new one
            ViewModelStore viewModelStore = getViewModelStore();
            SurveyEncounterViewModel encounterViewModel = viewModel = new ViewModelProvider(viewModelStore, factory).get(SurveyEncounterViewModel.class);

            int encountersSurveyId = surveyId;
            SurveyRepository surveyRepository = encounterViewModel.surveyRepository;
            surveyRepository.prepare();
            // Encounters for the survey are observed for this activity's lifecycle, so updates
            // stop when it is destroyed.
            surveyRepository.dao.loadEncounters(surveyRepository.key, encountersSurveyId).observe(this, new DataObserver(this, 9));

            int questionsSurveyId = surveyId;
            // Only type 1 surveys queue the extra runnable on the repository executor, after
            // loadSurvey has run.
            boolean loadOptions = surveyType == 1;
            SurveyQuestionRepository questionRepository = viewModel.questionRepository;
            questionRepository.prepare();
            questionRepository.loadSurvey(questionsSurveyId);
            if(loadOptions) {
                questionRepository.executor.execute(new MeasurementUpdateRunnable(questionRepository, questionsSurveyId, 2));
            }

            questionRepository.dao.loadQuestions(questionsSurveyId).observe(this, new ResultDispatcher(this, 6));

        } else {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read in onCreate. Dates are stored as milliseconds
        // because Bundle has no Date type.
        outState.putLong("currentStartTime", currentStartDate.getTime());
        outState.putLong("currentEndTime", currentEndDate.getTime());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        // A picker restored after recreation has lost its listener, so it is re-attached here as
        // the fragment attaches.
        if (fragment instanceof DateRangePickerDialog) {
            ((DateRangePickerDialog)fragment).listener = this;
        }
    }

    @Override
    public void onRangeSelected(Date startDate, Date endDate) {
        currentStartDate = startDate;
        currentEndDate = endDate;
        updateDateRangeLabel(currentStartDate, currentEndDate);

        // The shared observer is removed from one loadEncounters result and then registered on a
        // new call for the chosen range.
        viewModel.loadEncounters(surveyId, currentStartDate, currentEndDate).removeObserver(this.surveyEncountersObserver);

        viewModel.loadEncounters(surveyId, currentStartDate, currentEndDate).observe(this, surveyEncountersObserver);
    }

    /**
     * Writes "day, month, year" for both ends into the label string, with months padded to two
     * digits.
     */
    public final void updateDateRangeLabel(Date startDate, Date endDate) {
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);
        endCalendar.setTime(endDate);
        // Calendar months are 0-based, so March gives 2 + 1 = 3, shown as "03"; December gives 12.
        int start = startCalendar.get(Calendar.MONTH) + 1;
        int end = endCalendar.get(Calendar.MONTH) + 1;
        String formattedStartMonth = start >= 10 ? String.valueOf(start) : String.format("%02d", start);
        String formattedEndMonth = end >= 10 ? String.valueOf(end) : String.format("%02d", end);
        String formattedDateRange = this.getString(R.string.lbl_act_report_detail_current_date_range, startCalendar.get(Calendar.DAY_OF_MONTH), formattedStartMonth, startCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.DAY_OF_MONTH), formattedEndMonth, endCalendar.get(Calendar.YEAR));
        dateRangeText.setText(formattedDateRange);
    }

    public void setPreviousWeek(View v) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(currentStartDate);
        end.setTime(currentEndDate);
        // DAY_OF_YEAR arithmetic rolls across years, so 3 January minus 7 days becomes 27 December
        // of the year before.
        start.add(Calendar.DAY_OF_YEAR, -7);
        end.add(Calendar.DAY_OF_YEAR, -7);
        currentStartDate = start.getTime();
        currentEndDate = end.getTime();
        updateDateRangeLabel(currentStartDate, currentEndDate);

        // The observer is moved onto the new week's results in the same way as in onRangeSelected.
        viewModel.loadEncounters(this.surveyId, this.currentStartDate, this.currentEndDate).removeObserver(this.surveyEncountersObserver);

        viewModel.loadEncounters(this.surveyId, this.currentStartDate, this.currentEndDate).observe(this, surveyEncountersObserver);
    }

    /**
     * Moves the same number of days forward as setPreviousWeek moves back, keeping the range
     * length unchanged.
     */
    public void setNextWeek(View v) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.setTime(this.currentStartDate);
        end.setTime(this.currentEndDate);
        start.add(Calendar.DAY_OF_YEAR, 7);
        end.add(Calendar.DAY_OF_YEAR, 7);
        currentStartDate = start.getTime();
        currentEndDate = end.getTime();
        updateDateRangeLabel(currentStartDate, currentEndDate);

        viewModel.loadEncounters(this.surveyId, this.currentStartDate, this.currentEndDate).removeObserver(this.surveyEncountersObserver);

        viewModel.loadEncounters(this.surveyId, this.currentStartDate, this.currentEndDate).observe(this, surveyEncountersObserver);
    }

    public void startSelectDateRange(View v) {
        FragmentManager
                supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // Removing an existing "dialog" fragment in the same transaction prevents two pickers from
        // stacking.
        Fragment prev = this.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        // With the transaction on the back stack, Back dismisses the picker and pops the removal
        // too.
        fragmentTransaction.addToBackStack(null);
        DateRangePickerDialog.newInstance(this.unusedDate.getTime(), this.currentStartDate.getTime(), this.currentEndDate.getTime()).show(fragmentTransaction, "dialog");
    }
}
