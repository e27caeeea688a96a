/*
 * Test screen where the user chooses between the Google and Huawei mobile service libraries. It
 * checks that the chosen service is available and that fine-location permission is granted, then
 * starts the locationHelper task, which reports back through the LocationCallback methods. The
 * start and stop buttons call startLocationProcess and stopLocationProcess. Each fix increments
 * updateCount, and once a nonzero maxUpdates limit is reached the updates stop. updateCount and
 * maxUpdates are shared between the button handlers and the callbacks, and locationHelper must be
 * non-null before either button is pressed. The settings callbacks start the system resolution
 * screens with their own request codes.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.PendingIntent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.common.ResolvableApiException;
import com.lordalia.app.health.checkapp.R;

import java.util.Objects;

import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.AlertDialogRunnable;
import app.health.listeners.DialogActionListener;
import app.health.listeners.GeolocationTextUpdater;
import app.health.listeners.LocationProviderListener;
import app.health.listeners.UiUpdateRunnable;

import app.location3.LocationCallback;

import location.LocationSettingsResult;

import timber.log.Timber;

import app.pipeline.ActionTask;
import app.pipeline.DialogRunnable;
import pipeline.IndexedRunnable;
import app.pipeline.Link;

import task.Task;

public class GeolocationTestActivity extends app.base.BaseActivity implements LocationCallback {
    /**
     * Zero is both the starting update count and the maxUpdates value that means no limit.
     */
    public static final int defaultCode = 0;

    /**
     * Code used in requesting runtime permissions.
     */
    private static final int REQUEST_LOCATION_PERMISSION_CODE = 1;

    /**
     * Request code for the location settings resolution intent.
     */
    private static final int REQUEST_FIND_SETTINGS_CODE = 2;

    /**
     * Request code for resolving a location settings exception.
     */
    private static final int REQUEST_FIND_SETTINGS_RESULT = 3;

    // Activity UI controls and info
    public RadioGroup servicesGroup;
    public RadioButton gmsRadio;
    public RadioButton hmsRadio;
    public EditText maxUpdatesInput;
    public Button startButton;
    public Button stopButton;
    public TextView latitudeView;
    public TextView longitudeView;
    public TextView updateCountView;
    public int updateCount = defaultCode;
    public int maxUpdates = defaultCode;

    // Location Helper
    public Task locationHelper;

    // Lifecycle Overrides
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gelocation_test);

        servicesGroup = findViewById(R.id.rg_act_geolocation_test_services);
        gmsRadio = findViewById(R.id.rb_act_geolocation_test_gms);
        hmsRadio = findViewById(R.id.rb_act_geolocation_test_hms);
        maxUpdatesInput = findViewById(R.id.et_act_geolocation_test_max_updates);
        startButton = findViewById(R.id.btn_act_geolocation_test_start);
        stopButton = findViewById(R.id.btn_act_geolocation_test_stop);
        latitudeView = findViewById(R.id.tv_act_geolocation_test_latitude);
        longitudeView = findViewById(R.id.tv_act_geolocation_test_longitude);
        updateCountView = findViewById(R.id.tv_act_geolocation_test_update_count);

        // Changes to the radio selection go to a LocationProviderListener that is given this
        // activity.
        servicesGroup.setOnCheckedChangeListener(new LocationProviderListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume resets the choice to Google services, so a Huawei selection made before the
        // pause is lost.
        gmsRadio.setChecked(true);
        runOnUiThread(new Link(this, 10));
    }

    // UI Callbacks
    public void startLocationProcess(View view) {
        // Set to false when permission is missing, so this call shows the rationale dialog or the
        // permission request instead of starting updates.
        boolean shouldStartUpdates = true;

        if (gmsRadio.isChecked()) {
            // Any Play services result other than SUCCESS shows an "unavailable" dialog and ends
            // the call before the permission check.
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) != ConnectionResult.SUCCESS) {
                String serviceDialogMessage = getString(R.string.msg_act_geolocation_test_mobile_services_unavailable, getString(R.string.lbl_act_geolocation_test_google));
                runOnUiThread(new DialogRunnable(this, R.string.ttl_act_geolocation_test_mobile_services_unavailable, serviceDialogMessage));
                return;
            }
        }

        if (hmsRadio.isChecked()) {
            int resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(this);

            // Any result other than success shows an error dialog and ends the call. The dialog
            // gets action code 2 when the app-market package named below is installed and 1 when
            // it is not.
            if (resultCode != ConnectionResult.SUCCESS) {
                PackageManager packageManager = getPackageManager();
                boolean isInstalled = false;

                try {
                    // getPackageInfo throws NameNotFoundException for a package that is not
                    // installed, so reaching the next line means the package is present.
                    packageManager.getPackageInfo("com.huawei.appmarket", PackageManager.GET_ACTIVITIES);
                    isInstalled = true;
                } catch (PackageManager.NameNotFoundException e) {
                    Timber.e(e, "The specified app is not installed on this device.");
                }

                if (isInstalled) {
                    showServicesError(2);
                } else {
                    showServicesError(1);
                }

                return;
            }
        }

        String[] permissions = {"android.permission.ACCESS_FINE_LOCATION"};

        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            shouldStartUpdates = false;

            // The platform returns true here after an earlier denial. In that case a dialog with a
            // go-to-app-settings button is shown, and no new request is made.
            if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                String message = getString(R.string.msg_act_geolocation_test_access_location_explanation);
                DialogActionListener okButtonListener = new DialogActionListener(this, 0);

                AlertDialog alertDialog = (new AlertDialog.Builder(this))
                        .setTitle(R.string.ttl_access_location_explanation_dialog)
                        .setMessage(message)
                        .setPositiveButton(R.string.lbl_go_to_app_settings, okButtonListener)
                        .create();

                alertDialog.show();
            } else {
                // The platform reports the user's answer with request code 1.
                ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION_PERMISSION_CODE);
            }
        }

        if (shouldStartUpdates) {
            // The counter and the limit are reset before each run, so a count left from an earlier
            // run cannot cause an immediate stop.
            updateCount = defaultCode;
            runOnUiThread(new ActivityUiRunnable(this, 4));
            runOnUiThread(new ActionTask(this, 8));
            runOnUiThread(new UiUpdateRunnable(this, 7));
            maxUpdates = defaultCode;

            try {
                // Empty or non-numeric input such as "" or "ten" throws NumberFormatException. The
                // exception is logged and maxUpdates stays 0, which means no limit. An input of "
                // 5 " is trimmed to 5.
                maxUpdates = Integer.parseInt(maxUpdatesInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                Timber.e(e, "An error occurred while parsing the max updates value.");
            }

            if (maxUpdates != defaultCode) {
                // Only a nonzero limit is copied into the helper. At 0, the helper keeps the
                // retryCount it already had.
                locationHelper.retryCount = maxUpdates;
            }

            locationHelper.execute();
        }
    }

    public void stopLocationProcess(View view) {
        stopLocationUpdates();
    }

    // Helper Methods
    public final void stopLocationUpdates() {
        // Called both by the stop button and from onLocationChanged when the limit is reached. It
        // posts two UI runnables and then cancels the task.
        runOnUiThread(new IndexedRunnable(this, 8));
        runOnUiThread(new Link(this, 10));
        locationHelper.cancel();
    }

    /**
     * actionCode is passed unchanged to AlertDialogRunnable. The message fills in the Huawei label
     * and adds the install question after a blank line.
     */
    public final void showServicesError(int actionCode) {
        String gmsError = getString(R.string.lbl_act_geolocation_test_huawei);
        StringBuilder errorMessage = new StringBuilder(getString(R.string.msg_act_geolocation_test_mobile_services_unavailable, gmsError));
        errorMessage.append("\n\n");
        errorMessage.append(getString(R.string.msg_act_geolocation_test_mobile_hms_core_install_question));

        runOnUiThread(new AlertDialogRunnable(this, errorMessage, actionCode));
    }

    // Listener Methods
    @Override
    public void onResolutionRequired(ResolvableApiException exception) {
        try {
            // The result of the resolution screen comes back with request code 3.
            exception.startResolutionForResult(GeolocationTestActivity.this, REQUEST_FIND_SETTINGS_RESULT);
        } catch (IntentSender.SendIntentException e) {
            Timber.e(e, "An error occurred while trying to check location settings.");
        }
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
        // The count is increased before the check, so with maxUpdates set to 3 the third fix is
        // still shown and then stopLocationUpdates runs.
        updateCount++;
        runOnUiThread(new GeolocationTextUpdater(this, latitude, longitude));

        if ((maxUpdates != defaultCode) && updateCount >= maxUpdates) {
            stopLocationUpdates();
        }
    }

    @Override
    public void onSettingsResult(LocationSettingsResult locationSettingsResult) {
        try {
            if (locationSettingsResult.status.c()) {
                PendingIntent pendingIntent = locationSettingsResult.status.d;
                // requireNonNull throws NullPointerException here, and the SendIntentException
                // handler below does not catch it.
                Objects.requireNonNull(pendingIntent, "null reference");

                // Started for a result with request code 2, with no fill-in intent and with zero
                // flag values.
                startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_FIND_SETTINGS_CODE, null, 0, 0, 0);
            }
        } catch (IntentSender.SendIntentException e) {
            Timber.e(e, "An error occurred while trying to check location settings.");
        }
    }
}
