package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.SurveyPersonViewModel;
import app.viewmodel.ViewModelFactory;

import app.adapter.SurveyAdapter;
import base.BaseActivity;
import app.component.AppComponent;
import app.health.listeners.ResultClickListener;
import app.pipeline.PipelineTask;
import app.transport.MultiModeHandler;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

/**
 * The Class Covid19SurveysActivity.
 * <p>
 * Shows the list of COVID-19 surveys.
 */
public class Covid19SurveysActivity extends BaseActivity {
    public static final int ZERO_VALUE = 0;

    /** Shimmers layout for showing while data is loading. */
    public ShimmerFrameLayout shimmerView;

    /** List of latest Survey. **/
    public RecyclerView surveyList;

    /** The adapter. */
    public SurveyAdapter adapter;

    /** The viewModel. */
    public SurveyPersonViewModel viewModel;

    /** Observer of the surveys list. */
    public Observer<List<Survey>> surveysObserver = new
            MultiModeHandler(this, 5);

    /**
     * Sets up the UI components, the recyclerView properties and the viewModel.
     * rec the savedInstanceState if the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_covid19_surveys);

        // Gets UI components
        this.shimmerView = this.findViewById(R.id.shimmer_view_act_covid19_surveys);
        this.surveyList = this.findViewById(R.id.rv_act_covid19_surveys_surveys);

        Toolbar toolbar = this.findViewById(R.id.toolbar_tittle);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setTitle(R.string.ttl_act_covid19_surveys);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new ResultClickListener(this, 2));

        // Sets list properties setting it as vertical
        this.surveyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.surveyList.setLayoutManager(layoutManager);

        this.adapter = new SurveyAdapter(this);

        this.surveyList.setAdapter(this.adapter);

        AppComponent appComponent = (AppComponent) ((MyApplication) this.getApplication()).appComponent;
        ViewModelFactory viewModelFactory = appComponent.getViewModelFactory();

        // Reuses the view model kept in the store or creates and stores a new one
        ViewModelStore viewModelStore = this.getViewModelStore();
        this.viewModel = new ViewModelProvider(viewModelStore, viewModelFactory).get(SurveyPersonViewModel.class);
        // Surveys are fetched on every onCreate, including after recreation when the view model
        // was reused.
        this.viewModel.personRepository.refreshEndpoints();
        this.viewModel.personRepository.getSurveys(true);
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Runs the loading task on the UI thread
        this.runOnUiThread(new PipelineTask(this, 5));

        // The observer is registered on every resume, always with the same observer instance.
        this.viewModel.personRepository.surveyRepository.getSurveys().observe(this, this.surveysObserver);
    }

}
