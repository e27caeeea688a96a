/*
 * Shows one body composition measurement, or the latest one with its change since the one before.
 * onCreate binds every view field, reads the launching intent and the current person from shared
 * preferences, and then observes one of two LiveData sources. If the intent's isWeightMeasurement
 * flag is true it observes the view model's weights list; otherwise it hides the delta card and
 * observes the single measurement at the intent's timestamp. showMeasurements reads the latest
 * entry of a list, and when exactly two entries are present it also computes rounded deltas
 * against the second one. All view updates in showMeasurements are posted through runOnUiThread as
 * runnables that receive this activity, so the public view fields must already be assigned in
 * onCreate.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.WeightViewModel2;
import app.viewmodel.ViewModelFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

import app.report.ReportObserver;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import app.component.AppComponent;

import app.health.listeners.ActivityClickListener;
import app.health.listeners.UiUpdateRunnable;
import app.health.listeners.WeightDetailBindRunnable;
import app.health.listeners.WeightDetailUpdateTask;
import app.health.listeners.Link;

import app.math.MiscUtils;

import app.survey.data.WeightRepository;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeightDetailActivity extends BaseActivity {

    public static final int DEFAULT_INDEX = 0;
    public WeightViewModel2 viewModel;
    /**
     * Set from the intent extra in onCreate and used there only to choose which LiveData gets an
     * observer.
     */
    public boolean isWeightMeasurement;
    public String weightUnit;
    public TextView measurementDate;
    public TextView latestWeightDelta;
    public TextView latestBodyMassIndexDelta;
    public TextView latestBodyFatRateDelta;
    public TextView previousMeasurementDate;
    public TextView weight;
    public TextView bodyMassIndex;
    public TextView bodyFatRate;
    public TextView visceralFatRate;
    public TextView bodyWaterRate;
    public TextView muscleRate;
    public TextView muscleMass;
    public TextView boneMass;
    public TextView proteinRate;
    public TextView basalMetabolicRate;
    public TextView bodyAge;
    public TextView bodyFatMass;
    public TextView bodyWaterMass;
    public TextView subcutaneousFat;
    public TextView proteinMass;
    public TextView standardBodyWeight;
    public ImageView latestWeightDeltaState;
    public ImageView latestBodyMassIndexDeltaState;
    public ImageView latestBodyFatRateDeltaState;
    public SharedPreferences preferences;
    public CardView measurementsDeltaCard;
    /**
     * Each observer is created once per activity instance, and only one of the two is passed to
     * observe in a given onCreate, depending on isWeightMeasurement.
     */
    public Observer<List<WeightMeasurement>> measurementsObserver = new ReportObserver(this, 9);
    public Observer<WeightMeasurement> measurementObserver = new Link(this, 7);

    /**
     * The list must hold at least one entry with the latest measurement at index 0. Any size other
     * than two goes to the else branch, which reads index 0, so three or more entries show only
     * the first and no deltas.
     */
    public final void showMeasurements(List<WeightMeasurement> measurements) {
        // With two entries, the latest one is shown together with its change against the previous one
        if (measurements.size() == 2) {
            WeightMeasurement latest = measurements.get(0);
            WeightMeasurement previous = measurements.get(1);
            // Each runnable gets its own SimpleDateFormat instance, so the two never share a
            // formatter's mutable state.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Each delta is latest minus previous, passed through MiscUtils.roundFloat with 2. For
            // example, weights of 70.25 and 71.5 give -1.25, so a loss appears as a negative
            // value.
            float latestWeightDeltaValue = MiscUtils.roundFloat(latest.getWeight() - previous.getWeight(), 2);
            float latestBodyMassIndexDeltaValue = MiscUtils.roundFloat(latest.getBodyMassIndex() - previous.getBodyMassIndex(), 2);
            float latestBodyFatDeltaValue = MiscUtils.roundFloat(latest.getBodyFatRate() - previous.getBodyFatRate(), 2);
            SimpleDateFormat latestDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Runnable bindLatestMeasurement = new WeightDetailBindRunnable(this, latestDateFormat, latest);
            // runOnUiThread runs the runnable at once when called on the UI thread and otherwise
            // queues it, so the latest entry is always bound before the previous-entry task below.
            runOnUiThread(bindLatestMeasurement);
            // The three deltas computed above travel with the previous measurement into this task
            // rather than being stored on the activity.
            Runnable updatePreviousMeasurement = new WeightDetailUpdateTask(
                    this, dateFormat, previous, latestWeightDeltaValue,
                    latestBodyMassIndexDeltaValue, latestBodyFatDeltaValue
            );

            runOnUiThread(updatePreviousMeasurement);
        } else {
            // With one entry, or with more than two, no comparison is made and only the first
            // entry is bound.
            WeightMeasurement latest = measurements.get(0);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Runnable bindLatestMeasurement = new WeightDetailBindRunnable(this, dateFormat, latest);
            runOnUiThread(bindLatestMeasurement);
            // Posted after the bind runnable, so on the UI thread it runs after the latest
            // measurement has been shown.
            Runnable hideChangesBannerTask = new UiUpdateRunnable(this, 8);
            runOnUiThread(hideChangesBannerTask);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_weight_detail);
        measurementsDeltaCard = findViewById(R.id.cv_act_weight_detail_measurements_delta);
        measurementDate = findViewById(R.id.tv_act_weight_detail_measurement_date);
        latestWeightDelta = findViewById(R.id.tv_act_weight_detail_latest_weight_delta);
        latestBodyMassIndexDelta = findViewById(R.id.tv_act_weight_detail_latest_body_mass_index_delta);
        latestBodyFatRateDelta = findViewById(R.id.tv_act_weight_detail_latest_body_fat_rate_delta);
        previousMeasurementDate = findViewById(R.id.tv_act_weight_detail_previous_measurement_date);
        weight = findViewById(R.id.tv_act_weight_detail_weight);
        bodyMassIndex = findViewById(R.id.tv_act_weight_detail_body_mass_index);
        bodyFatRate = findViewById(R.id.tv_act_weight_detail_body_fat_rate);
        visceralFatRate = findViewById(R.id.tv_act_weight_detail_visceral_fat_rate);
        bodyWaterRate = findViewById(R.id.tv_act_weight_detail_body_water_rate);
        muscleRate = findViewById(R.id.tv_act_weight_detail_muscle_rate);
        muscleMass = findViewById(R.id.tv_act_weight_detail_muscle_mass);
        boneMass = findViewById(R.id.tv_act_weight_detail_bone_mass);
        proteinRate = findViewById(R.id.tv_act_weight_detail_protein_rate);
        basalMetabolicRate = findViewById(R.id.tv_act_weight_detail_basal_metabolic_rate);
        bodyAge = findViewById(R.id.tv_act_weight_detail_body_age);
        bodyFatMass = findViewById(R.id.tv_act_weight_detail_body_fat_mass);
        bodyWaterMass = findViewById(R.id.tv_act_weight_detail_body_water_mass);
        subcutaneousFat = findViewById(R.id.tv_act_weight_detail_subcutaneous_fat);
        proteinMass = findViewById(R.id.tv_act_weight_detail_protein_mass);
        standardBodyWeight = findViewById(R.id.tv_act_weight_detail_standard_body_weight);
        latestWeightDeltaState = findViewById(R.id.iv_act_weight_detail_latest_weight_delta_state);
        latestBodyMassIndexDeltaState = findViewById(R.id.iv_act_weight_detail_latest_body_mass_index_delta_state);
        latestBodyFatRateDeltaState = findViewById(R.id.iv_act_weight_detail_latest_body_fat_rate_delta_state);
        // Uses the same preferences file and person keys as WeightHistoryActivity, so both screens
        // resolve the same current person.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_weight_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 3));
        Intent intent = getIntent();
        // A null intent finishes the activity without registering any observer, leaving every
        // LiveData unobserved.
        if (intent != null) {
            Calendar dateToney = Calendar.getInstance();
            // A missing extra defaults to 0, so the calendar is set to the epoch, and the
            // single-measurement query below then runs for that instant.
            long timestamp = intent.getLongExtra("timestamp", 0L);
            dateToney.setTimeInMillis(timestamp);
            String personUuid = preferences.getString("pref_currentPersonUUID", "1");
            String personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
            // Defaults to false, so a launch without the extra takes the single-measurement path;
            // WeightHistoryActivity always passes false.
            isWeightMeasurement = intent.getBooleanExtra("isWeightMeasurement", false);
            ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
            // ViewModelProvider keyed on this activity's ViewModelStore returns the same
            // WeightViewModel2 instance across configuration changes. The factory comes from the
            // application's component.
            WeightViewModel2 viewModelx = new ViewModelProvider(getViewModelStore(), factory).get(WeightViewModel2.class);
            viewModel = viewModelx;
            weightUnit = "kg";
            if (isWeightMeasurement) {
                // Passing this as the LifecycleOwner ties the subscription to the activity's
                // lifecycle, so the observer is removed when the activity is destroyed.
                viewModel.weights.observe(this, measurementsObserver);
            } else {
                // This path never computes deltas, so the card that would show them is hidden
                // before any data arrives.
                measurementsDeltaCard.setVisibility(View.GONE);
                WeightViewModel2 currentViewModel = viewModel;
                Date weightDate = dateToney.getTime();
                WeightRepository weightRepository = currentViewModel.weightRepository;
                // loadPersonUuid is called before personUuid is read, so the query below uses the
                // value held after that call.
                weightRepository.loadPersonUuid();
                String currentPersonUuid = weightRepository.personUuid;
                // Looks up the measurement for the repository's person at the exact Date rebuilt
                // from the intent's millisecond timestamp.
                LiveData<WeightMeasurement> curMLD = weightRepository.repository.getMeasurementAt(currentPersonUuid, weightDate);
                curMLD.observe(this, measurementObserver);
            }
        } else {
            finish();
        }
    }
}
