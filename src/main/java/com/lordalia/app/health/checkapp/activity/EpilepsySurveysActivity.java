/*
 * Lists the epilepsy surveys in a RecyclerView, with a shimmer view for the loading state.
 * onCreate wires the toolbar, the list and a SurveyAdapter, gets a SimpleSurveyViewModel, and asks
 * its survey repository to refresh endpoints and then to fetch the surveys. onResume runs an
 * ActivityUiTask on the UI thread and observes the full survey list with surveysObserver.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.SimpleSurveyViewModel;
import app.viewmodel.ViewModelFactory;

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

import app.component.AppComponent;

import java.util.List;

import base.BaseActivity;

import app.pipeline.ActivityUiTask;

import app.health.listeners.SurveyResultObserver;
import app.health.listeners.ViewClickHandler;

import app.adapter.SurveyAdapter;

public class EpilepsySurveysActivity extends BaseActivity {
    //--------------------------------------------------------------------------
    //  Constants
    //--------------------------------------------------------------------------

    public static final int defaultValue = 0;

    //--------------------------------------------------------------------------
    //  Variables
    //--------------------------------------------------------------------------

    public SimpleSurveyViewModel viewModel;

    public ShimmerFrameLayout loadingShimmer;

    public SurveyAdapter adapter;

    /**
     * Registered in onResume, not in onCreate.
     */
    public Observer<List<Survey>> surveysObserver = new SurveyResultObserver(this, 4);

    public RecyclerView surveysList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epilepsy_surveys);

        // Assign views to variables
        loadingShimmer = findViewById(R.id.shimmer_view_act_epilepsy_surveys);
        surveysList = findViewById(R.id.rv_act_epilepsy_surveys_surveys);

        // Create toolbar and configure it
        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_epilepsy_surveys);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The up arrow is handled by this listener.
        toolbar.setNavigationOnClickListener(new ViewClickHandler(this, 0));

        // Create adapter for the survey list
        surveysList.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        surveysList.setLayoutManager(layoutManager);

        adapter = new SurveyAdapter(this);
        surveysList.setAdapter(adapter);

        // View Model: reuse the one kept in the store, or create and store a new one with the factory
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent)
                .getViewModelFactory();
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(SimpleSurveyViewModel.class);

        // These calls run in every onCreate. A configuration change that re-creates the activity
        // starts the requests again, even though the view model itself is reused.
        viewModel.surveyRepository.refreshEndpoints();
        viewModel.surveyRepository.getSurveys(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume already runs on the main thread, so runOnUiThread executes the task at once
        // instead of posting it.
        runOnUiThread(new ActivityUiTask(this, 3));
        // onResume runs each time the screen returns to the foreground, so observe is called
        // again. If getAllSurveys returns the same LiveData, LiveData ignores the repeated call
        // with the same observer and owner rather than adding a second registration.
        viewModel.surveyRepository.surveyRepository.getAllSurveys().observe(this, surveysObserver);
    }
}
