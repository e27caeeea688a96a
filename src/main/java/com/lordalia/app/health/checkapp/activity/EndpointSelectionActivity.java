/*
 * Lets the user type a server code, maps it to an endpoint URL through the endpoints map, saves
 * that URL in the app preferences and opens LoginActivity. onCreate gets an EndpointsViewModel,
 * disables the verify button and observes the view model's endpoints LiveData.
 * startServerCodeVerification takes a View and does the lookup.
 */
package com.lordalia.app.health.checkapp.activity;

import app.viewmodel.EndpointsViewModel;
import app.viewmodel.ViewModelFactory;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;

import app.component.AppComponent;

import java.util.Map;

import base.BaseActivity;

import callbacks.ScanStopListener;

public class EndpointSelectionActivity extends BaseActivity {

    //--------------------------------------------------------------------------
    //  Constants
    //--------------------------------------------------------------------------

    public static final int defaultValue = 0;

    //--------------------------------------------------------------------------
    //  Variables
    //--------------------------------------------------------------------------

    public EditText serverCodeInput;
    public Button verifyButton;

    public SharedPreferences preferences;
    /**
     * One editor is kept for the whole activity, and startServerCodeVerification writes the
     * selected URL through it.
     */
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Maps each server code to its endpoint URL. When it is null or empty, verification stops with
     * a toast.
     */
    public Map<String, String> endpoints;

    public EndpointsViewModel viewModel;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_endpoint_selection);

        serverCodeInput = findViewById(R.id.et_server_code_act_endpoint_select);
        verifyButton = findViewById(R.id.btn_verify_act_endpoint_select);

        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Reuse the view model kept in the store, or create and store a new one with the factory
        ViewModelFactory factory = ((AppComponent) ((MyApplication) getApplication()).appComponent)
                .getViewModelFactory();
        ViewModelStore viewModelStore = getViewModelStore();
        viewModel = new ViewModelProvider(viewModelStore, factory).get(EndpointsViewModel.class);

        // The button starts disabled, and nothing in onCreate enables it.
        verifyButton.setEnabled(false);

        // Observed with this activity as lifecycle owner, so updates stop when it is destroyed.
        viewModel.endpointsLiveData.observe(this, new ScanStopListener(this, 6));
    }

    public void startServerCodeVerification(View view) {
        // The code is upper-cased and trimmed before matching, so " ab12 " is looked up as "AB12".
        // The cleaned text is written back to the field with the cursor at its end.
        String inputText = serverCodeInput.getText().toString()
                .toUpperCase()
                .trim();
        serverCodeInput.setText(inputText);
        serverCodeInput.setSelection(inputText.length());

        String domain = null;

        if (endpoints == null || endpoints.isEmpty()) {
            Toast.makeText(this, R.string.msg_no_endpoints_available_act_endpoint_select,
                    Toast.LENGTH_LONG).show();
            return;
        } else {
            domain = endpoints.get(inputText);
        }

        // A code missing from the map and a code mapped to an empty URL both show the same
        // message.
        if (domain == null || domain.isEmpty()) {
            Toast.makeText(this, R.string.msg_no_endpoint_found_for_given_code_act_endpoint_select,
                    Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // CLEAR_TOP removes any activities above an existing LoginActivity in the task, and
            // finish then closes this screen as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            preferencesEditor.putString("pref_selectedEndpointURL", domain);
            // apply writes to disk asynchronously, but later reads of the same SharedPreferences
            // in this process already see the new URL.
            preferencesEditor.apply();

            Toast.makeText(this, R.string.msg_endpoint_select_success_act_endpoint_select,
                    Toast.LENGTH_SHORT).show();

            startActivity(intent);
            finish();
        }
    }
}
