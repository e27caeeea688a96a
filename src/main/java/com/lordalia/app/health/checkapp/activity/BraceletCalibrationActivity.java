/*
 * Calibrates the bracelet's blood pressure readings against systolic and diastolic values given by
 * the caller. The user starts a 30-second bracelet measurement. Bracelet callbacks arrive on the
 * listener objects, which post messages to CalibrationHandler, and the handler either stores the
 * latest heart rate or aborts on disconnect. The countdown timer shows the seconds left and the
 * current heart rate. When the countdown ends, a result with all three values nonzero is saved to
 * both the service preferences and the app preferences, sent to the bracelet as a command, and
 * returned as RESULT_OK; otherwise a bad-result dialog appears. The measuring flag ties these
 * together: it blocks back navigation, decides whether a disconnect aborts, and tells onDestroy to
 * stop the measurement.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import bracelet2.BraceletActivity;
import base.BaseActivity;
import bluetooth.BluetoothSupport;
import com.lordalia.app.health.checkapp.R;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;
import bracelet.BraceletCommands;
import model.BloodPressureData;
import bracelet.BraceletServiceHolder;
import listener.BraceletConnectionListener;
import listener.DataListener;

import java.lang.ref.WeakReference;

public class BraceletCalibrationActivity extends BaseActivity {

    public static final int ZERO_VALUE = 0;

    public SharedPreferences.Editor prefsEditor;

    public Button startMeasurementButton;

    public TextView currentValueText;

    public TextView countdownText;

    public ZhBraceletService braceletService;

    /**
     * Created in the constructor because it needs a reference to this activity.
     */
    public final CalibrationHandler handler;

    /**
     * True from the start of a measurement until the timer finishes with a service present.
     */
    public boolean measuring;

    /**
     * Given by the caller through intent extras; a value of 0 means missing and closes the
     * activity in onCreate.
     */
    public int systolicPressure;

    public int diastolicPressure;

    /**
     * The latest heart rate from the bracelet. It is reset to 0 at each start, and a 0 when the
     * timer ends counts as a failed measurement.
     */
    public int heartRate;

    public static class CalibrationHandler extends Handler {

        /**
         * A weak reference lets queued messages arrive after the activity is gone without keeping
         * it in memory; get() can then return null, which every case checks.
         */
        public final WeakReference<BraceletCalibrationActivity> activityRef;

        public CalibrationHandler(BraceletCalibrationActivity mActivity) {
            activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {

            BraceletCalibrationActivity mActivity = activityRef.get();

            switch (msg.what) {
                // bracelet disconnected
                case 18: {
                    // A disconnect matters only during a measurement: the timer and bracelet
                    // measurement stop, the caller gets RESULT_CANCELED with the not-calibrated
                    // message, and the activity closes.
                    if (mActivity != null && mActivity.measuring) {
                        mActivity.measurementTimer.cancel();
                        if (mActivity.braceletService != null) {
                            mActivity.braceletService.stopMeasurement();
                        }
                        mActivity.setNotCalibratedResult();
                        mActivity.finish();
                    }
                    break;
                }
                // measurement data received
                case 20: {
                    // Only the heart rate of the reading is kept; the pressure values stay the
                    // ones the caller passed in.
                    BloodPressureData bloodPressureData = (BloodPressureData) msg.obj;
                    if (mActivity != null) {
                        mActivity.heartRate = bloodPressureData.heartRate;
                    }

                    break;
                }

            }
            super.handleMessage(msg);
        }
    }

    /**
     * 30000 ms in 1000 ms ticks. A tick with 29000 ms left shows 29 seconds.
     */
    public CountDownTimer measurementTimer = new CountDownTimer(30000, 1000) {

        public void onTick(long millisUntilFinished) {
            countdownText.setText(getString(R.string.lbl_countdown, millisUntilFinished / 1000));
            currentValueText.setText(String.valueOf(heartRate));
        }

        public void onFinish() {
            if (braceletService != null) {
                braceletService.stopMeasurement();
                countdownText.setText(getString(R.string.lbl_countdown, 0));
                currentValueText.setText(String.valueOf(heartRate));
                // If any one of the three values is zero, nothing is stored and the user sees the
                // bad-result dialog instead.
                if (heartRate != 0 && systolicPressure != 0 && diastolicPressure != 0) {
                    ZhBraceletService service = braceletService;
                    app.device.BleUtils.putIntPreference(service.prefs, "user_calibration_hr", heartRate);
                    app.device.BleUtils.putIntPreference(service.prefs, "user_calibration_sbp", systolicPressure);
                    app.device.BleUtils.putIntPreference(service.prefs, "user_calibration_dbp", diastolicPressure);
                    // The command reads the values back from the service preferences, so it uses
                    // the systolic value and heart rate just written above.
                    service.writeBytes(BraceletCommands.buildHeartRateRangeCommand(service.prefs.getCalibrationSystolic(), service.prefs.getCalibrationHeartRate()));
                    prefsEditor.putInt("pref_braceletSetHR", heartRate);
                    prefsEditor.putInt("pref_braceletSetSP", systolicPressure);
                    prefsEditor.putInt("pref_braceletSetDP", diastolicPressure);
                    prefsEditor.apply();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showBadResultDialog(BraceletCalibrationActivity.this);
                }
				// The button is re-enabled and measuring cleared so a failed result can be retried
				// from the same screen.
				startMeasurementButton.setEnabled(true);
                measuring = false;
            } else {
                // Without a service nothing can be stopped or stored.
                showBadResultDialog(BraceletCalibrationActivity.this);
            }
        }
    };

    /**
     * Callbacks are turned into messages, so the handler does the work on the looper of the thread
     * that constructed the activity.
     */
    public BraceletConnectionListener connectionListener = new BraceletConnectionListener() {
        @Override
        public void onConnected() {
            Message message = new Message();
            message.what = 17;
            handler.sendMessage(message);
        }

        @Override
        public void onDisconnected() {
            Message message = new Message();
            message.what = 18;
            handler.sendMessage(message);
        }
    };

    public DataListener dataListener = new DataListener() {
        @Override
        public void onBloodPressure(BloodPressureData bloodPressureData) {
            Message message = new Message();
            message.what = 20;
            message.obj = bloodPressureData;
            handler.sendMessage(message);
        }
    };

    public BraceletCalibrationActivity() {
        super();
        // The listener fields only read handler when a callback fires, so setting it here, after
        // the field initializers, is early enough.
        handler = new CalibrationHandler(this);
        measuring = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bracelet_calibration);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.ttl_act_bracelet_calibration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar
                .setNavigationOnClickListener(view -> onBackPressed());

        startMeasurementButton = findViewById(R.id.btn_act_bracelet_calibration_start_hrm);
        currentValueText = findViewById(R.id.tv_act_bracelet_calibration_current_measurement);
        countdownText = findViewById(R.id.tv_act_bracelet_calibration_countdown);

        SharedPreferences prefsMain = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // The editor is kept for the timer's onFinish, which writes the calibration values to the
        // app preferences.
        prefsEditor = prefsMain.edit();

        braceletService = BraceletServiceHolder.service;
        // With no service in the holder yet, only binding is requested; startBraceletCalibration
        // picks the service up from the holder later and attaches the listeners then.
        if (braceletService == null) {
            BraceletActivity braceletAppContext = (BraceletActivity) getApplication();
            braceletAppContext.bindBraceletService();
        } else {
            braceletService.addStateListener(connectionListener);
            braceletService.addDataListener(dataListener);
        }

        Intent intent = getIntent();
        if (intent != null) {
            systolicPressure = intent.getIntExtra("setSystolicPressure", 0);
            diastolicPressure = intent.getIntExtra("setDiastolicPressure", 0);
            // Calibration needs both pressure values, so a missing or zero value ends the activity
            // with a message.
            if (systolicPressure == 0 || diastolicPressure == 0) {
                Toast.makeText(this, R.string.msg_illegal_state_for_activity_start, Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            Toast.makeText(this, R.string.msg_illegal_state_for_activity_start, Toast.LENGTH_LONG).show();
            finish();
        }

    }

    public void setNotCalibratedResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.lordalia.app.health.checkapp.activity.BraceletCalibrationActivity.REPLY", getString(R.string.msg_act_bracelet_calibration_bracelet_not_calibrated));
        setResult(Activity.RESULT_CANCELED, resultIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
        countdownText.setText(getString(R.string.lbl_countdown, 30));
        // A bracelet that is not connected is scanned for, so a measurement can start once it
        // connects.
        if (BluetoothSupport.isSupported(getApplicationContext())) {
            if (braceletService != null) {
                braceletService.addStateListener(connectionListener);
                braceletService.addDataListener(dataListener);
                ZhBraceletService service = braceletService;
                if (!service.connected) {
                    service.startScan();
                }
            }
        }
        // Each start of the activity begins with no measurement in progress.
        measuring = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from touching views or finishing after the activity
        // is destroyed.
        measurementTimer.cancel();
        if (braceletService != null) {
            braceletService.removeStateListener(connectionListener);
            braceletService.removeDataListener(dataListener);
            // A bracelet left measuring mid-run is told to stop.
            if (measuring)
                braceletService.stopMeasurement();
        }
    }

    public void startBraceletCalibration(View v) {
        currentValueText.setText(getString(R.string.lbl_default_measurement_value));
        countdownText.setText(getString(R.string.lbl_countdown, 30));
        // The service is fetched again in case binding completed after onCreate.
        if (braceletService == null) {
            braceletService = BraceletServiceHolder.service;
            if (braceletService != null) {
                braceletService.addStateListener(connectionListener);
                braceletService.addDataListener(dataListener);
            }
        }
        ZhBraceletService service = braceletService;
        if (service != null) {
            if (service.connected) {
                // Clearing the previous heart rate keeps an old value from passing the nonzero
                // check in onFinish.
                heartRate = 0;
                // Disabling the button prevents a second start while the timer is running.
                startMeasurementButton.setEnabled(false);
                braceletService.startMeasurement();
                measuring = true;
                measurementTimer.start();
            } else {
                Toast.makeText(this, R.string.msg_check_bracelet_connection_state_before_execution, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back is refused during a measurement; otherwise the caller is told the bracelet was not
        // calibrated.
        if (!measuring) {
            setNotCalibratedResult();
            super.onBackPressed();
        } else {
            Toast.makeText(this, R.string.msg_temporarily_disabled_function_during_communication_with_bracelet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The OK button only closes the dialog, so the activity stays open for another try.
     */
    public static void showBadResultDialog(BraceletCalibrationActivity braceletCalibrationActivity) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(braceletCalibrationActivity);
        dialogBuilder.setTitle(R.string.ttl_act_bracelet_calibration_bad_measurement_result_dialog);
        dialogBuilder.setMessage(R.string.msg_act_bracelet_calibration_bad_measurement_result_dialog);
        dialogBuilder.setPositiveButton(R.string.lbl_ok, (dialogInterface, which) -> {
            dialogInterface.dismiss();
        });
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
