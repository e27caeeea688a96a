/*
 * Builds the home screen as a two-column grid of tiles and passes the push player id to a
 * PushTokenViewModel. onCreateView injects dependencies, opens the preferences, picks a tile set
 * from the session's vital-signs flag and binds it to a HomeAdapter. It then reads the OneSignal
 * device state, and onOSSubscriptionChanged repeats that step when the subscription changes. Both
 * paths resolve the view model through the injected factory and the fragment's store, and save the
 * id only when hasSelectedEndpoint is true, so preferences and the factory must already be set.
 */
package com.lordalia.app.health.checkapp.fragment;

import app.viewmodel.PushTokenViewModel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import dagger.android.support.AndroidSupportInjection;

import com.onesignal.OSDeviceState;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Home;

import java.util.ArrayList;

import javax.inject.Inject;

import app.adapter.HomeAdapter;

import session.SessionHelper;

public class HomeFragment extends Fragment implements OSSubscriptionObserver {

    /**
     * Assigned in onCreateView and read by hasSelectedEndpoint, so the subscription callback
     * relies on onCreateView having run first.
     */
    public SharedPreferences preferences;
    public SessionHelper sessionManager;
    /**
     * Filled by AndroidSupportInjection.inject; both view model paths pass it to
     * ViewModelProvider.
     */
    @Inject
    public ViewModelProvider.Factory viewModelFactory;
    /**
     * Updated only inside the guard conditions below, so it keeps its last non-null value when a
     * check fails.
     */
    public String playerId;

    public PushTokenViewModel homeViewModel;

    /**
     * True only when the key exists and its value is non-null and non-empty: a missing key gives
     * the null default and a stored "" fails the equals check, and both return false.
     */
    public final boolean hasSelectedEndpoint() {
        String endpoint = preferences.getString("pref_selectedEndpointURL", null);
        return preferences.contains("pref_selectedEndpointURL") && endpoint != null && !endpoint.equals("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before resolveViewModel below, which reads viewModelFactory.
        AndroidSupportInjection.inject(this);

        //Integration with OneSignal
        OneSignal.d(this);

        preferences = getActivity().getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        RecyclerView mRecyclerView;
        RecyclerView.LayoutManager mLayoutManager;
        Context context = getContext();
        sessionManager = new SessionHelper(context);
        //RecyclerView
        mRecyclerView = view.findViewById(R.id.rv);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a grid layout manager
        mLayoutManager = new GridLayoutManager(view.getContext(), 2);
        // With two columns, the seven separate tiles fill four rows with one tile in the last row,
        // and the single vital-signs tile fills half of one row.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        ArrayList<Home> rowListItem = new ArrayList<>();

        // Without vital signs each measurement gets its own tile, otherwise one combined tile;
        // each Home takes a fixed label, a drawable and a localized tile name.
        if (!sessionManager.hasVitalSigns()) {
            String bloodPressureTileName = getString(R.string.HOME_TILE_NAME_BLOOD_PRESSURE);
            rowListItem.add(new Home("Presión Arterial", R.drawable.presion_arterial, bloodPressureTileName));
            String bloodGlucoseTileName = getString(R.string.HOME_TILE_NAME_GLUCOSE_LEVEL);
            rowListItem.add(new Home("Nivel de Glucosa", R.drawable.glucose_meter, bloodGlucoseTileName));
            String electrocardiogramTileName = getString(R.string.HOME_TILE_NAME_ELECTROCARDIOGRAPHY);
            rowListItem.add(new Home("Electrocardiograma", R.drawable.ecg, electrocardiogramTileName));
            String weightTileName = getString(R.string.HOME_TILE_NAME_WEIGHT);
            rowListItem.add(new Home("Báscula", R.drawable.weight2, weightTileName));
            String oxymetryTileName = getString(R.string.HOME_TILE_NAME_OXIMETRY);
            rowListItem.add(new Home("Oximetría", R.drawable.oxymetry, oxymetryTileName));
            String heatRateTileName = getString(R.string.HOME_TILE_NAME_HEARTBEAT_RATE);
            rowListItem.add(new Home("Frecuencia Cardiaca", R.drawable.presion_arterial, heatRateTileName));
            String stepsTileName = getString(R.string.HOME_TILE_NAME_STEPS);
            rowListItem.add(new Home("Pasos", R.drawable.steps, stepsTileName));
        } else {
            String vitalSignsTitleName = getString(R.string.HOME_TILE_NAME_VITAL_SIGNS);
            rowListItem.add(new Home("Constantes Vitales", R.drawable.vital_signs, vitalSignsTitleName));
        }

        HomeAdapter homeAdapter = new HomeAdapter(rowListItem, R.layout.cardview_home_row_item, getActivity());

        mRecyclerView.setAdapter(homeAdapter);

        // Read the current OneSignal device state
        OSDeviceState deviceState = OneSignal.getDeviceState();
        // The assignment sits inside the condition, so playerId changes only when the first check
        // passes, and a null value skips the view model entirely.
        if (deviceState.a && (playerId = deviceState.b) != null) {
            homeViewModel = resolveViewModel();
            if (hasSelectedEndpoint()) {
                homeViewModel.savePlayerId(playerId);
            }
        }


        return view;
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        // The SDK keeps this observer after the fragment is gone, and only an added fragment has
        // a view model store.
        if (isAdded() && !stateChanges.a.a() && stateChanges.b.a() && (playerId = stateChanges.b.b) != null) {
            // Resolve the view model from the store, as ViewModelProvider.get does
            ViewModelProvider.Factory factory = this.viewModelFactory;
            ViewModelStore viewModelStore = getViewModelStore();
            // Same store and factory as resolveViewModel, so both paths get the one
            // PushTokenViewModel instance cached in this fragment's store.
            homeViewModel = new ViewModelProvider(viewModelStore, factory).get(PushTokenViewModel.class);
            // Without a selected endpoint the id stays in playerId and is not saved.
            if (hasSelectedEndpoint()) {
                homeViewModel.savePlayerId(playerId);
            }
        }
    }

    /**
     * Returns the store-scoped instance, created by the injected factory on first use and reused
     * afterwards.
     */
    private PushTokenViewModel resolveViewModel() {
        // Resolve the view model from the store, as ViewModelProvider.get does
        ViewModelProvider.Factory factory = this.viewModelFactory;
        ViewModelStore viewModelStore = getViewModelStore();
        return new ViewModelProvider(viewModelStore, factory).get(PushTokenViewModel.class);
    }
}
