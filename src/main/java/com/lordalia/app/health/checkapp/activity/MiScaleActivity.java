/*
 * Connects over Bluetooth LE to the scale whose MAC address is stored in preferences, shows its
 * live weight, and on a final reading saves a WeightMeasurement, a set of survey answers and a
 * fill-out count. onResume checks location permission, Bluetooth and the location provider, then
 * calls startScanning, which shows a blocking dialog, starts a timeout and scans. scanCallback
 * connects when the address matches; gattCallback then discovers services, enables notifications,
 * writes commands and decodes each packet by its first byte. The Bluetooth fields, the scale
 * object and the communicating flag are shared by the UI thread, the Bluetooth callback threads
 * and the adapter-state receiver. onPause undoes onResume by disconnecting, stopping the scan and
 * unregistering the receiver that onResume registers.
 */
package com.lordalia.app.health.checkapp.activity;

import app.bluetooth.glucose.MiScaleProtocol;
import callback.GattStateRunnable;
import app.device.BleUtils;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.component.AppComponent;
import app.survey.data.PersonSurveyFillOutRepository;
import logging.Logger2;
import app.math.MiscUtils;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import app.report.ReportObserver;
import ble.device.AlternateUuidProfile;
import app.ui.toast.StyledToast;
import app.transport.MultiModeHandler;
import app.util4.BodyCompositionCalculator;
import app.util4.HexFormatter;
import app.viewmodel.ViewModelFactory;
import app.viewmodel.WeightDetailViewModel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.child.BluetoothActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import app.pipeline.MessageUpdateRunnable;
import app.pipeline.UiTask;

import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.ActivityDataObserver;
import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.AlertDialogTextRunnable;
import app.health.listeners.BraceletDisconnectDialogListener;
import app.health.listeners.DialogButtonListener;
import app.health.listeners.DialogCloseListener;
import app.health.listeners.DialogOptionListener;
import app.health.listeners.MessageDialogRunnable;
import app.health.listeners.NavigationClickHandler;
import app.health.listeners.Link;
import app.health.listeners.WeightTextRunnable;

/**
 *  Actividad que despliega la información acerca de un peso realizado por la o-balanza Xiaomi Mi Scale
 *
 *  @see WeightDetailActivity
 *  @see WeightHistoryActivity
 *  @see WeightReportActivity
 *  @see WeightMeasurement
 *
 */
public class MiScaleActivity extends BluetoothActivity
{
    public static final int NO_VALUE = 0;

    // Kinds of packets received from the scale, derived from the first byte of the packet.
    private static final int RESPONSE_HEADER = 0;
    private static final int RESPONSE_MEASUREMENT_IN_PROGRESS = 2;
    private static final int RESPONSE_MEASUREMENT = 3;
    /**
     * Any first byte that matches none of the other three kinds maps to this value, and the switch
     * handles it exactly like its default branch.
     */
    private static final int RESPONSE_UNKNOWN = 4;

    /**
     * Built once per activity. Scan results and the scan screen's reply both pass their device
     * through it to set scale before connectGatt is called.
     */
    public final android.support.v4.media.a_2 scaleFactory = android.support.v4.media.a_2.z(7);
    /**
     * Stays null until a device is chosen. While it is null, onServicesDiscovered only logs a
     * warning and onCharacteristicChanged drops the link.
     */
    public MiScaleProtocol scale;
    /**
     * Set by connectGatt in scanCallback or onActivityResult, and set again in
     * onServicesDiscovered. The timeout, onBackPressed, onPause and the adapter receiver
     * disconnect through it only when it is non-null.
     */
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattService unitService;
    public BluetoothGattService dateTimeService;
    /**
     * Notifications and every command write go through this single characteristic, so
     * onDescriptorWrite sends nothing when it was not found.
     */
    public BluetoothGattCharacteristic unitCharacteristic;
    /**
     * Notifications on this characteristic are turned on only after the reply to a header packet
     * is written successfully. The field stays null if the date/time service is missing.
     */
    public BluetoothGattCharacteristic dateTimeCharacteristic;

    public TextView currentWeightText;
    public TextView latestMeasurementDateText;
    public TextView previousMeasurementDateText;
    public TextView latestWeightDeltaText;
    public TextView latestBmiDeltaText;
    public TextView latestBodyFatRateDeltaText;
    public TextView latestWeightText;
    public TextView latestBmiText;
    public TextView latestBodyFatPercentageText;

    public ImageView latestWeightDeltaState;
    public ImageView latestBmiDeltaState;
    public ImageView latestBodyFatRateDeltaState;
    public ImageView connectionStateImage;
    public ProgressBar progressBar;

    /**
     * Opened in onCreate. It holds the bound scale's MAC address, the current person's id,
     * document id and height, the switch for the fill-out limit, and the last saved weight.
     */
    public SharedPreferences preferences;

    public WeightDetailViewModel viewModel;

    /**
     * Field initialisers run in order, so the timer below reads this value once, when the activity
     * is constructed.
     */
    public int connectionTimeoutMillis = 20000;
    /**
     * Filled in onCreate, in onActivityResult for request codes 2 and 3, and when the adapter
     * reports STATE_ON. startScanning also fetches the scanner itself if this is still null.
     */
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bluetoothLeScanner;
    /**
     * A new dialog is created by each startScanning call. stopScanning dismisses it only inside
     * the branch where it also stops the scan.
     */
    public AlertDialog connectingDialog;
    public String personUuid;
    public String personDocumentId;
    public String weightUnit;
    /**
     * Together with personSex and personHeight, this is passed to BodyCompositionCalculator for
     * each final reading. personHeight defaults to 170 when the preference is missing.
     */
    public int personAge;
    public int personSex;
    public int personHeight;
    /**
     * Incremented once per final packet in this activity instance and written as the fill-out
     * count. onResume compares it with surveyFillOutsLimit when the limit is enabled.
     */
    public int measurementCount = 0;
    /**
     * Only read when surveyFillOutsLimitEnabled is true. If it is still 0 when onResume runs,
     * measurementCount < 0 is false and no scan starts.
     */
    public int surveyFillOutsLimit;
    public boolean surveyFillOutsLimitEnabled;

    /**
     * When this is null, startWeightDetailActivity shows the no-data dialog instead of opening the
     * detail screen.
     */
    public WeightMeasurement latestMeasurement;

    /**
     * True from GATT connection until disconnection or until the adapter starts turning off. While
     * it is true, the scan menu item only shows a toast.
     */
    public boolean communicating;

    /**
     * Attached in onCreate with this activity as lifecycle owner, so LiveData delivers updates
     * only while the activity is started and drops the observer when it is destroyed.
     */
    public Observer<Person> personObserver = new ReportObserver(this, 8);
    public Observer<List<WeightMeasurement>> measurementsObserver = new ActivityDataObserver(this, 5);
    public Observer<List<Survey>> surveysObserver = new MultiModeHandler(this, 7);
    public Observer<List<SurveyQuestion>> surveyQuestionsObserver = new ReportObserver(this, 31);

    public Observer<PersonSurveyFillOutCount> fillOutCountObserver = new Link(this, 6);


    /**
     * Question ids used as keys and flags when a final reading becomes survey answers. Each key is
     * the id as a string, so two equal ids share one map entry and the later put replaces the
     * earlier answer.
     */
    public int surveyId;
    public int surveyIdWeight;
    public int surveyIdHeight;
    public int surveyIdBmi;
    public int surveyIdWeightDelta;
    public int surveyIdBmiDelta;
    public int surveyIdFatDelta;
    public int surveyIdExtra1;
    public int surveyIdExtra1Flag;
    public int surveyIdExtra2;
    public int surveyIdExtra2Flag;
    public int surveyIdExtra3;
    public int surveyIdExtra3Flag;
    public int surveyIdExtra4;
    public int surveyIdExtra4Flag;

    /**
     * The duration is read from connectionTimeoutMillis when the field is initialised (20000 ms).
     * Changing that field later does not change this timer. startScanning starts it, and it is
     * cancelled on connection and before the scan screen opens from the menu.
     */
    public CountDownTimer connectionTimeoutTimer = new CountDownTimer(connectionTimeoutMillis, 1000L) {
        @Override
        public void onTick(long millisUntilFinished)
        {

        }

        // On expiry the user gets a toast, the scan stops along with its dialog, and any
        // connection attempt already under way is dropped.
        @Override
        public void onFinish()
        {
            new StyledToast(getApplicationContext(), "No se realizo la conexi\u00f3n con el dispositivo asociado", 1,
                    R.style.toastInformation).show();
            stopScanning();
            // Still null when no matching device was found during the countdown, because
            // connectGatt was never called.
            if(bluetoothGatt != null)
            {
                bluetoothGatt.disconnect();
            }
        }
    };

    /**
     * The scan runs with no filter, so every advertising device reaches this callback. Only the
     * one whose address equals the stored MAC is connected.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result)
        {
            if(result != null)
            {
                BluetoothDevice device = result.getDevice();
                if(device != null && device.getAddress() != null)
                {
                    // The stored address is read from preferences on every result, so a binding
                    // saved while scanning takes effect on the next advertisement.
                    if(device.getAddress().equals(preferences.getString("pref_connectedMiScaleMAC", "")))
                    {
                        scale = scaleFactory.t(device);
                        // autoConnect is false, so this is a direct connection attempt. Its
                        // outcome arrives in gattCallback.onConnectionStateChange.
                        bluetoothGatt = device.connectGatt(MiScaleActivity.this, false, gattCallback);
                        // With CALLBACK_TYPE_ALL_MATCHES, the same device keeps being reported;
                        // stopping here keeps later reports from calling connectGatt again.
                        stopScanning();
                    }
                }
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results)
        {

        }

        // A scan failure is only ignored here, so the connection timeout is what ends the wait.
        @Override
        public void onScanFailed(int errorCode)
        {

        }
    };

    /**
     * These methods run on a Bluetooth callback thread, not the UI thread. View updates are
     * therefore posted with runOnUiThread, and showProgress does the same.
     */
    public BluetoothGattCallback gattCallback = new ConnectionListener(this) {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            if(newState == BluetoothProfile.STATE_CONNECTED)
            {
                Logger2.info("BLE MiScale connected.");
                // Cancelling before anything else stops the timeout from disconnecting a link that
                // has already come up.
                connectionTimeoutTimer.cancel();
                stopScanning();
                runOnUiThread(new UiTask(MiScaleActivity.this, 9));
                communicating = true;
                // The characteristics used below only exist after discovery. The result arrives in
                // onServicesDiscovered, which starts the notification setup.
                gatt.discoverServices();
            }
            else if(newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                Logger2.info("BLE MiScale disconnected.");
                // close releases this client. A later session needs a new connectGatt call, which
                // only scanCallback and onActivityResult make.
                gatt.close();
                communicating = false;
                runOnUiThread(new GattStateRunnable(this, 9));
                // Resets the weight readout to 0 once the scale has gone.
                showProgress(0.0f);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            Logger2.info("Services discovered. Obtaining characteristics.");
            // Keeps the shared field the same object as the gatt that the callbacks receive,
            // whichever path created it.
            bluetoothGatt = gatt;
            if(scale != null)
            {
                //Conseguir UUID del servicio Set date/time.
                dateTimeService = gatt.getService(AlternateUuidProfile.extraUuid);
                if(dateTimeService != null)
                {
                    Logger2.info("BT Gatt Service set Date obtained.");
                    dateTimeService.getCharacteristic(AlternateUuidProfile.dateTimeUuid);
                    dateTimeCharacteristic = dateTimeService.getCharacteristic(AlternateUuidProfile.logUuid);
                }
                else
                {
                    Logger2.warn("BT Gatt Service Set Date Time not obtained.");
                }

                //Conseguir UUID del servicio Set unit.
                unitService = gatt.getService(AlternateUuidProfile.serviceUuid);
                if(unitService != null)
                {
                    Logger2.info("BT Gatt Service set Unit obtained.");
                    unitCharacteristic = unitService.getCharacteristic(AlternateUuidProfile.measurementUuid);
                    // This only enables local delivery. The descriptor writes below are what ask
                    // the scale to send notifications.
                    gatt.setCharacteristicNotification(unitCharacteristic, true);
                    for(BluetoothGattDescriptor descriptor : unitCharacteristic.getDescriptors())
                    {
                        Logger2.info("Bluetooth Gatt Descriptor obtained. UUID: %s.", descriptor.getUuid());
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        // Each completed descriptor write triggers onDescriptorWrite, which sends
                        // the next command.
                        gatt.writeDescriptor(descriptor);
                    }
                }
                else
                {
                    Logger2.warn("BT Gatt Service set Unit not obtained.");
                }

            }
            else {
                Logger2.warn("BLEWristTensiometer not obtained.");
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            Logger2.info("BT Gatt Characteristic changed.");
            Logger2.info("Characteristic UUID: %s.", characteristic.getUuid());

            // Holds the bytes of this notification. Byte 0 picks the packet kind, and bytes 1 and
            // 2 carry the weight in weight packets.
            byte[] data = characteristic.getValue();
            Logger2.info("BT data message obtained.");
            Logger2.info("Received data packet: %s.", HexFormatter.toDecimalString(data));
            Logger2.info("Received data packet Hex: %s.", HexFormatter.toHexString(data));

            if(scale != null)
            {
                // Masking makes the byte unsigned, so 0xa2 compares as 162 rather than -94 and
                // matches the hex constants below.
                int receivedResponseCode = data[0] & 0xFF;
                int responseCode;
                // Five different first bytes all count as an in-progress reading, while 0x22 alone
                // counts as a final one.
                if(receivedResponseCode == 0x10)
                {
                    responseCode = RESPONSE_HEADER;
                }
                else if(receivedResponseCode == 0x02 || receivedResponseCode == 0x62
                        ||receivedResponseCode == 0x82 || receivedResponseCode == 0xa2
                        || receivedResponseCode == 0xe2)
                {
                    responseCode = RESPONSE_MEASUREMENT_IN_PROGRESS;
                }
                else if(receivedResponseCode == 0x22)
                {
                    responseCode = RESPONSE_MEASUREMENT;
                }
                else
                {
                    responseCode = RESPONSE_UNKNOWN;
                }

                switch (responseCode)
                {
                    case RESPONSE_HEADER:
                    {
                        // Date/time packet: year (little endian), month, day, hour, minute, second, followed by 3, 0, 0.
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        // Calendar months are zero-based, hence the +1. The year is split with its
                        // low byte first, so a year value of 0x0102 would be sent as 0x02 then
                        // 0x01.
                        byte[] msg = {(byte) year, (byte) (year >> 8), (byte) (calendar.get(Calendar.MONTH) + 1),
                                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND), 3, 0, 0};
                        Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(msg));
                        // The reply is written to unitCharacteristic, the same characteristic that
                        // delivered the header. The boolean result decides between enabling
                        // date/time notifications and disconnecting.
                        if(BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[]{HexFormatter.toHexString(msg)}, unitCharacteristic, msg, bluetoothGatt, unitCharacteristic))
                        {
                            bluetoothGatt.setCharacteristicNotification(dateTimeCharacteristic, true);
                            Logger2.info("Get device date time command successfully sent.");
                        }
                        else
                        {
                            Logger2.warn("Get device date time command could not be sent.");
                            // A failed write ends the session. The resulting disconnect callback
                            // then closes the gatt and clears communicating.
                            bluetoothGatt.disconnect();
                        }

                    }
                    break;

                    case RESPONSE_MEASUREMENT_IN_PROGRESS: {
                        runOnUiThread(new MessageUpdateRunnable(MiScaleActivity.this, 5));
                        // The weight is a little-endian 16-bit value in bytes 1 and 2, divided by
                        // 200. For example, bytes 0x40 and 0x38 give 0x3840 = 14400, and 14400 /
                        // 200 = 72.0.
                        float weightValue = ((data[2] & 0xFF) << 8 | data[1] & 0xFF) / 200.0F;
                        // Only the live readout changes; nothing is stored until a final packet
                        // arrives.
                        showProgress(weightValue);
                    }
                    break;

                    case RESPONSE_MEASUREMENT: {
                        // Same decoding as the in-progress case with the two halves ORed in the
                        // other order, so the same bytes yield the same weight.
                        float weight = (data[1] & 0xFF | (data[2] & 0xFF) << 8) / 200.0F;
                        Date timestamp = new Date();
                        // A new calculator is built for each final reading from the current
                        // personSex, personAge and personHeight values.
                        BodyCompositionCalculator calculator = new BodyCompositionCalculator(personSex, personAge, personHeight);
                        WeightMeasurement measurement = new WeightMeasurement();
                        measurement.setTimestamp(timestamp);
                        measurement.setWeight(weight);
                        measurement.setHeight(personHeight);
                        float bmiHeight = calculator.height;
                        // Height is divided by 100 twice while squaring. With calculator.height at
                        // 170 the divisor is 170*170/100/100 = 2.89, so 72 kg gives a BMI of about
                        // 24.9.
                        measurement.setBodyMassIndex(weight / (bmiHeight * bmiHeight / 100.0F / 100.0F));
                        // calculateBodyFat is used as a percentage here and turned into kilograms
                        // rounded to 2 places. For example, 20 at 72 kg gives 20*72/100 = 14.4.
                        measurement.setBodyFatMass(MiscUtils.roundFloat(calculator.calculateBodyFat(weight, 1.0F) * weight / 100.0F, 2));
                        // The rate field keeps the unrounded percentage, computed again with the
                        // same arguments.
                        measurement.setBodyFatRate(calculator.calculateBodyFat(weight, 1.0F));

                        float visceralFat;
                        // Only calculator.gender == 2 takes this branch; every other value goes to
                        // the else branch.
                        if (calculator.gender == 2)
                        {
                            float height = calculator.height;
                            // The negated test sends weights at or below 0.5*height - 13 (NaN
                            // included) to the first formula. With a height of 170 the threshold
                            // is (13 - 85) * -1 = 72, so 72 kg goes to the first formula and 72.5
                            // kg to the second.
                            if (!(weight > (13.0F - 0.5F * height) * -1.0F))
                            {
                                float heightFactor = -0.0024F * height;
                                float age = calculator.age;
                                // heightFactor appears twice, so the weight coefficient is 0.691 -
                                // 0.0048*height before the whole bracket is negated.
                                visceralFat = 0.07F * age + (height * 0.027F - (heightFactor + 0.691F + heightFactor) * weight) * -1.0F - age;
                            }
                            else
                            {
                                // The denominator depends only on height. For 170 it is
                                // 0.1158*28900 + 246.5 - 120 = 3473.12.
                                float subCalculation = 500.0F * weight / (0.1158F * height * height + 1.45F * height - 120.0F) - 6.0F;
                                visceralFat = calculator.age * 0.07F + subCalculation;
                            }
                        }
                        else
                        {
                            float height = calculator.height;
                            // Weights at or below height/1.6 (106.25 for a height of 170) take the
                            // first formula. Heavier readings take the second.
                            if (!(height < 1.6F * weight))
                            {
                                visceralFat = calculator.age * 0.15F + (height * 0.143F - (-0.0015F * height + 0.765F) * weight) * -1.0F - 5.0F;
                            }
                            else
                            {
                                // After negation the denominator is 0.0826*height*height -
                                // 0.4*height + 48. For 170 that is 2387.14 - 68 + 48 = 2367.14.
                                float subCalculation = 305.0F * weight / ((0.4F * height - 0.0826F * height * height) * -1.0F + 48.0F) - 2.9F;
                                visceralFat = calculator.age * 0.15F + subCalculation;
                            }
                        }
                        // Stored as computed, without the rounding applied to the mass fields.
                        measurement.setVisceralFatRate(visceralFat);
                        measurement.setSubcutaneousFatRate(0.0F);
                        measurement.setBoneMass(calculator.calculateBodyWater(weight, 1.0F));

                        // This is weight minus fat mass minus the calculateBodyWater value. For
                        // example, 72 kg with 20 % fat and a water value of 3 gives 72 - 14.4 - 3
                        // = 54.6.
                        float muscleValue = weight - calculator.calculateBodyFat(weight, 1.0F) * 0.01F * weight - calculator.calculateBodyWater(weight, 1.0F);
                        int sex = calculator.gender;
                        // The value is replaced by 120 only when gender 2 reaches 84 or gender 1
                        // reaches 93.5; otherwise it is kept. It is then scaled by weight/100 and
                        // rounded, so 54.6 at 72 kg becomes 39.31.
                        measurement.setMuscleMass(MiscUtils.roundFloat(((sex != 2 || !(muscleValue >= 84.0F)) && (sex != 1 || !(muscleValue >= 93.5F)) ? muscleValue : 120.0F)
                                * weight / 100.0F, 2));
                        measurement.setMuscleRate(0.0F);

                        // Water is 70 % of the non-fat percentage. With 20 % fat that gives 56,
                        // which is not below 50, so the 0.98 factor applies: 0.98*56*72/100 =
                        // 39.51.
                        float water = (100.0F - calculator.calculateBodyFat(weight, 1.0F)) * 0.7F;
                        measurement.setBodyWaterMass(MiscUtils.roundFloat((water < 50.0F ? 1.02F : 0.98F) * water * weight / 100.0F, 2));
                        measurement.setBodyWaterRate(0.0F);

                        float proteinMass = weight * 0.0F / 100.0F;
                        measurement.setProteinMass(MiscUtils.roundFloat(proteinMass, 2));
                        measurement.setProteinRate(0.0F);
                        measurement.setBasalMetabolicRate(0);
                        measurement.setBodyAge(0);
                        measurement.setSkeletalMuscleMass(MiscUtils.roundFloat(proteinMass, 2));
                        // The person's id and document id come from the preferences read in
                        // onCreate, which default to "1".
                        measurement.setPersonUUID(personUuid);
                        measurement.setPersonDocumentId(personDocumentId);
                        // The measurement goes to the repository first. The survey answers below
                        // reuse its timestamp and values, so both records describe the same
                        // reading.
                        viewModel.repository.saveWeight(measurement);

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        HashMap answers = new HashMap<>();
                        // With the zone set before format, the text is in UTC even though the
                        // pattern adds no zone suffix.
                        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        SurveyEncounterAnswerHeader surveyIdAnswer = new SurveyEncounterAnswer("survey_id",
                                String.valueOf(surveyId), 0);
                        // Answers are keyed by their name field, so the fixed names and the
                        // stringified question ids must all differ for every answer to be kept.
                        answers.put(surveyIdAnswer.name, surveyIdAnswer);
                        SurveyEncounterAnswerHeader timestampAnswer = new SurveyEncounterAnswer("timestamp",
                                dateFormat.format(measurement.getTimestamp()), 0);
                        answers.put(timestampAnswer.name, timestampAnswer);
                        // The third argument pairs weight with surveyIdWeightDelta, height with
                        // surveyIdBmiDelta and BMI with surveyIdFatDelta, in that order.
                        SurveyEncounterAnswerHeader weightAnswer = new SurveyEncounterAnswer(String.valueOf(surveyIdWeight),
                                String.valueOf(measurement.getWeight()), surveyIdWeightDelta);
                        answers.put(weightAnswer.name, weightAnswer);
                        SurveyEncounterAnswerHeader heightAnswer = new SurveyEncounterAnswer(String.valueOf(surveyIdHeight),
                                String.valueOf(measurement.getHeight()), surveyIdBmiDelta);
                        answers.put(heightAnswer.name, heightAnswer);
                        SurveyEncounterAnswerHeader bmiAnswer = new SurveyEncounterAnswer(String.valueOf(surveyIdBmi),
                                String.valueOf(measurement.getBodyMassIndex()), surveyIdFatDelta);
                        answers.put(bmiAnswer.name, bmiAnswer);
                        // The four extra answers always carry the value 0, each with its own flag
                        // field.
                        SurveyEncounterAnswerHeader extra1Answer = new SurveyEncounterAnswer(String.valueOf(surveyIdExtra1),
                                String.valueOf(0), surveyIdExtra1Flag);
                        answers.put(extra1Answer.name, extra1Answer);
                        SurveyEncounterAnswerHeader extra2Answer = new SurveyEncounterAnswer(String.valueOf(surveyIdExtra2),
                                String.valueOf(0), surveyIdExtra2Flag);
                        answers.put(extra2Answer.name, extra2Answer);
                        SurveyEncounterAnswerHeader extra3Answer = new SurveyEncounterAnswer(String.valueOf(surveyIdExtra3),
                                String.valueOf(0), surveyIdExtra3Flag);
                        answers.put(extra3Answer.name, extra3Answer);
                        SurveyEncounterAnswerHeader extra4Answer = new SurveyEncounterAnswer(String.valueOf(surveyIdExtra4),
                                String.valueOf(0), surveyIdExtra4Flag);
                        answers.put(extra4Answer.name, extra4Answer);
                        // Together with the two answers below, this marks the set with is_device
                        // as 1 and both is_typed and is_ocr as 0.
                        SurveyEncounterAnswerHeader typedAnswer = new SurveyEncounterAnswer("is_typed", "0", 0);
                        answers.put(typedAnswer.name, typedAnswer);
                        SurveyEncounterAnswerHeader deviceAnswer = new SurveyEncounterAnswer("is_device", "1", 0);
                        answers.put(deviceAnswer.name, deviceAnswer);
                        SurveyEncounterAnswerHeader ocrAnswer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                        answers.put(ocrAnswer.name, ocrAnswer);
                        viewModel.measurementRepository.saveSurvey(answers, 5);

                        PersonSurveyFillOutCount surveyFillOutCount = new PersonSurveyFillOutCount();
                        // Incremented before it is stored, so the first reading in this activity
                        // instance writes a count of 1.
                        measurementCount++;
                        surveyFillOutCount.setPersonUUID(personUuid);
                        surveyFillOutCount.setPersonDocumentId(personDocumentId);
                        ConversionUtils.fillSurveyCount(surveyFillOutCount, MiScaleActivity.this.surveyId);
                        surveyFillOutCount.setFillOutCount(measurementCount);

                        PersonSurveyFillOutRepository fillOutRepository = viewModel.encounterRepository;
                        // The count goes to the fill-out repository through that repository's own
                        // executor.
                        MeterUtils.submitTask(fillOutRepository, surveyFillOutCount, 3, fillOutRepository.executor);

                        SharedPreferences.Editor editor = preferences.edit();
                        try
                        {
                            // The preference is written only when the value changes, so an
                            // identical reading causes no write.
                            if (preferences.getFloat("pref_currentPersonWeight", 0.0F) != measurement.getWeight())
                            {
                                editor.putFloat("pref_currentPersonWeight", measurement.getWeight());
                                editor.apply();
                            }
                        }
                        catch (ClassCastException e)
                        {
                            Logger2.error(e, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
                            editor.remove("pref_currentPersonWeight");
                            editor.putFloat("pref_currentPersonWeight", measurement.getWeight());
                            editor.apply();
                        }
                    }
                    break;

                    case RESPONSE_UNKNOWN:
                    default:
                    {
                        // An unrecognised packet resets the readout to 0 and is otherwise ignored,
                        // so the link stays open.
                        runOnUiThread(new ActivityUiRunnable(MiScaleActivity.this, 6));
                        showProgress(0.0f);
                        Logger2.warn("Unknown response code obtained.");
                    }
                }
            }
            else
            {
                // Without a scale object no packet is decoded, and the link is dropped.
                bluetoothGatt.disconnect();
            }
        }

        // Runs after every descriptor write whatever its status, and each run sends the same
        // 4-byte command.
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
        {
            Logger2.info("BT Gatt Descriptor written.");
            Logger2.info("Descriptor UUID: %s", descriptor.getUuid());
            if(unitCharacteristic != null)
            {
                Logger2.info("BT Gatt Characteristic send-command obtained. Obtaining Date.");
                byte[] msg = {6, 4, 0, 0};
                Logger2.info("Sent data packet: %s.", HexFormatter.toDecimalString(msg));
                // On failure the session ends, just like a failed reply to a header packet.
                if(BleUtils.writeCharacteristic("Sent data packet Hex: %s.", new Object[]{HexFormatter.toHexString(msg)}, unitCharacteristic, msg, bluetoothGatt, unitCharacteristic))
                {
                    Logger2.info("Get device set unit command successfully sent.");
                }
                else
                {
                    Logger2.warn("Get device set unit command could not be sent.");
                    bluetoothGatt.disconnect();
                }
            }
        }
    };

    /**
     * Initiates the scanning process as well as the communication functionalities.
     */
    public final void startScanning()
    {
        String connectedScaleMac = preferences.getString("pref_connectedMiScaleMAC", "");
        // With no stored MAC, nothing is scanned and no timer starts; the user gets the not-bound
        // dialog instead.
        if(!connectedScaleMac.equals(""))
        {
            // Started before the dialog and the scan, so the 20 s limit also covers the time spent
            // building them.
            connectionTimeoutTimer.start();

            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setPadding(30, 30, 30, 30);
            layout.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            layout.setLayoutParams(params);

            ProgressBar progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(0, 0, 30, 0);
            progressBar.setLayoutParams(params);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER;

            TextView tvText = new TextView(this);
            tvText.setText(R.string.msg_searching_device_bound);
            tvText.setTextColor(Color.parseColor("#000000"));
            tvText.setTextSize(20);
            tvText.setLayoutParams(textParams);

            layout.addView(progressBar);
            layout.addView(tvText);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog only closes through stopScanning, which runs on
            // connection, on timeout, on back press and in onPause.
            builder.setCancelable(false);
            builder.setView(layout);

            connectingDialog = builder.create();
            connectingDialog.show();

            if(connectingDialog.getWindow() != null)
            {
                // Copying the current attributes first means only the width and height of the
                // shown window change.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(connectingDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                connectingDialog.getWindow().setAttributes(lp);
            }

            Logger2.info("Buscando la MAC: %s", preferences.getString("pref_connectedMiScaleMAC", ""));
            // All-matches callbacks with aggressive matching and no report delay deliver each
            // advertisement at once, so the address check runs as soon as the scale is heard.
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                    .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                    .setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT)
                    .setReportDelay(0)
                    .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                    .build();
            if(bluetoothLeScanner == null)
            {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            // A null filter list scans every device; the address check happens in scanCallback.
            bluetoothLeScanner.startScan(null, scanSettings, scanCallback);
        }
        else
        {
            runOnUiThread(new AlertDialogTextRunnable(this, R.string.ttl_act_weight_weighing_machine_not_bound, R.string.msg_act_weight_weighing_machine_not_bound, 1));
        }
    }

    /**
     * Stops the scanning process.
     */
    public final void stopScanning()
    {
        // The UI update is posted on every call, even when the scan cannot be stopped below.
        runOnUiThread(new GattStateRunnable(this, 4));
        // stopScan runs only while the adapter is enabled and on. The dialog is dismissed in the
        // same branch, so it stays open when the adapter is off or no scanner exists.
        if(bluetoothLeScanner != null && (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON))
        {
            bluetoothLeScanner.stopScan(scanCallback);
            if(connectingDialog != null)
            {
                connectingDialog.dismiss();
            }
        }
    }

    /**
     * Posts the given weight value to the UI thread.
     * @param weightValue new weight value
     */
    public final void showProgress(float weightValue)
    {
        // The runnable captures the value when posted. Callers pass 0 to reset the readout.
        runOnUiThread(new WeightTextRunnable(this, weightValue));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the result from the scan screen started from the menu.
        if(requestCode == 1)
        {
            if(resultCode == RESULT_OK)
            {
                if (data != null && data.hasExtra("btDevice"))
                {
                    // The chosen device is connected directly, without comparing it to the stored
                    // MAC address.
                    BluetoothDevice device = (BluetoothDevice) data.getParcelableExtra("btDevice");
                    scale = scaleFactory.t(device);
                    bluetoothGatt = device.connectGatt(this, false, gattCallback);
                }
                else
                {
                    Toast.makeText(this, getString(R.string.msg_act_weight_ble_bind_failed), Toast.LENGTH_SHORT).show();
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // A cancelled result may carry a message under this extra key. Without it, a
                // generic cancellation toast is shown.
                if(data != null && data.hasExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY"))
                {
                    Toast.makeText(this, data.getStringExtra("com.lordalia.app.health.checkapp.activity.ScanWristTensiometerActivity.REPLY"), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(this, getString(R.string.msg_act_weight_connection_canceled), Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if(requestCode == 2 || requestCode == 3)
        {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            bluetoothAdapter = bluetoothManager.getAdapter();
            if(bluetoothAdapter != null)
            {
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The scan and link are stopped before leaving so no callback keeps touching this
        // activity.
        stopScanning();
        if(bluetoothGatt != null)
        {
            bluetoothGatt.disconnect();
        }

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead of
        // stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight);

        Toolbar toolbar = findViewById(R.id.toolbar_tittle);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.ttl_act_weight_mi_scale);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new NavigationClickHandler(this, 0));

        currentWeightText = (TextView) findViewById(R.id.tv_act_weight_current_weight);

        latestMeasurementDateText = (TextView) findViewById(R.id.tv_act_weight_latest_measurement_date);

        previousMeasurementDateText = (TextView) findViewById(R.id.tv_previous_measurement_date);

        latestWeightDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_weight_delta);

        latestBmiDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_body_mass_index_delta);

        latestBodyFatRateDeltaText = (TextView) findViewById(R.id.tv_act_weight_latest_body_fat_rate_delta);

        latestWeightText = (TextView) findViewById(R.id.tv_act_weight_latest_weight);

        latestBmiText = (TextView) findViewById(R.id.tv_act_weight_latest_body_mass_index);

        latestBodyFatPercentageText = (TextView) findViewById(R.id.tv_act_weight_latest_body_fat_percentage);

        latestWeightDeltaState = (ImageView) findViewById(R.id.iv_act_weight_latest_weight_delta_state);

        latestBmiDeltaState = (ImageView) findViewById(R.id.iv_act_weight_latest_body_mass_index_delta_state);

        latestBodyFatRateDeltaState = (ImageView) findViewById(R.id.iv_act_weight_latest_body_fat_rate_delta_state);

        connectionStateImage = (ImageView) findViewById(R.id.iv_act_weight_weighing_machine_conn_state);

        progressBar = (ProgressBar) findViewById(R.id.pb_act_weight_current_weight);

        // The person defaults are "1" for both ids and 170 for height when nothing is stored.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", MODE_PRIVATE);
        personUuid = preferences.getString("pref_currentPersonUUID", "1");
        personDocumentId = preferences.getString("pref_currentPersonDocumentId", "1");
        personHeight = preferences.getInt("pref_currentPersonHeight", 170);

        surveyFillOutsLimitEnabled = preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false);

        // The unit is fixed to kg. The readout starts at 0 in that unit until a packet arrives.
        weightUnit = "kg";

        progressBar.setVisibility(View.INVISIBLE);

        currentWeightText.setText(getString(R.string.lbl_act_weight_weight_value, MiscUtils.formatFloat(0.0f), weightUnit));


        // The adapter is read here so that onResume's Bluetooth check has a value. If the device
        // has no adapter it stays null and that check shows the turn-on dialog.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if(bluetoothAdapter != null)
        {
            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        }

        // ViewModelProvider reuses a stored instance of the right class or creates a new one.
        // ViewModelStore survives configuration changes, so rotation keeps the same ViewModel.
        ViewModelFactory viewModelFactory = ((AppComponent) ((MyApplication) getApplication()).appComponent).getViewModelFactory();
        ViewModelStore modelStore = this.getViewModelStore();
        this.viewModel = new ViewModelProvider(modelStore, viewModelFactory).get(WeightDetailViewModel.class);
        // Person data and the measurement list reach this screen through the observers declared
        // above, while the activity is started.
        this.viewModel.personRepository.getCurrentPerson().observe(this, this.personObserver);
        this.viewModel.weightMeasurements.observe(this, this.measurementsObserver);

        // Endpoints are refreshed before the survey list is requested and observed.
        this.viewModel.surveyRepository.refreshEndpoints();
        this.viewModel.surveyRepository.getSurveys(false).observe(this, this.surveysObserver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.measurement, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_start_device_scan) {
            // While a scale is connected, the menu only shows a toast, so the scan screen cannot
            // start a second connection.
            if (communicating) {
                Toast.makeText(
                        this,
                        R.string.msg_temporarily_disabled_function_during_communication_with_weighing_machine,
                        Toast.LENGTH_LONG
                ).show();
                return true;
            } else {
                Intent intent = new Intent(this, ScanMiScaleActivity.class);
                // The timeout is cancelled so it does not fire while the user picks a device. The
                // result returns through onActivityResult with request code 1.
                connectionTimeoutTimer.cancel();
                startActivityForResult(intent, 1);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        // The gatt is disconnected first, then the scan and dialog stop, then the receiver is
        // unregistered. The receiver is registered at the end of every onResume, so each register
        // has one matching unregister.
        super.onPause();
        if(bluetoothGatt != null){
            bluetoothGatt.disconnect();
        }
        stopScanning();
        unregisterReceiver(bluetoothStateReceiver);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        String[] permissions = { "android.permission.ACCESS_FINE_LOCATION" };
        boolean permissionsGranted;

        // A value other than 0 (PackageManager.PERMISSION_GRANTED) means fine location is not
        // granted, and the later checks are skipped for this resume.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") != 0) {
            // When a rationale is due, a dialog points to app settings; otherwise the permission
            // is requested with code 3.
            if (shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")) {
                String explanation = getString(R.string.msg_access_location_explanation_dialog, getString(R.string.lbl_act_scan_device_weighing_machine));
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_access_location_explanation_dialog);
                builder.setMessage(explanation);
                builder.setPositiveButton(R.string.lbl_go_to_app_settings, new BraceletDisconnectDialogListener(this, 2));
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 3);
            }
            permissionsGranted = false;
        } else {
            permissionsGranted = true;
        }

        // The checks form a chain: permission, then Bluetooth enabled, then the GPS provider.
        // Scanning starts only when all three pass.
        if (permissionsGranted) {
            boolean bluetoothEnabled;
            if (this.bluetoothAdapter != null && this.bluetoothAdapter.isEnabled()) {
                bluetoothEnabled = true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.ttl_act_scan_device_turn_on_bluetooth_dialog);
                builder.setMessage(R.string.msg_act_scan_device_turn_on_bluetooth_dialog);
                builder.setPositiveButton(R.string.lbl_yes, new DialogOptionListener(this, 1));
                // Both the Bluetooth and the location dialogs share this negative-button listener.
                builder.setNegativeButton(R.string.lbl_no, DialogCloseListener.cancelMiScale);
                builder.create().show();
                bluetoothEnabled = false;
            }

            if (bluetoothEnabled) {
                boolean locationEnabled;
                // Only the GPS provider is checked; other location providers are not considered.
                if (!((LocationManager) getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.ttl_act_scan_device_turn_on_access_location_dialog);
                    builder.setMessage(R.string.msg_act_scan_device_turn_on_access_location_dialog);
                    builder.setPositiveButton(R.string.lbl_yes, new ActivityActionClickListener(this, 5));
                    builder.setNegativeButton(R.string.lbl_no, DialogCloseListener.cancelMiScale);
                    builder.create().show();
                    locationEnabled = false;
                } else {
                    locationEnabled = true;
                }

                if (locationEnabled) {
                    if(surveyFillOutsLimitEnabled)
                    {
                        // With the limit enabled, scanning starts only while fewer readings than
                        // the limit have been taken in this activity instance.
                        if (measurementCount < surveyFillOutsLimit)
                        {
                            startScanning();
                        }
                        else
                        {
                            String string = getString(R.string.msg_measurement_limit_exceeded, surveyFillOutsLimit);
                            runOnUiThread(new MessageDialogRunnable(this, R.string.ttl_measurement_limit_exceeded, string));
                        }
                    }
                    else
                    {
                        startScanning();
                    }
                }
            }
        }

        // Registered on every resume, even when one of the checks above stopped the flow, which
        // keeps onPause's unregister matched.
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra yields -1, which matches no case and is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state)
                {
                    case BluetoothAdapter.STATE_OFF:
                    {
                        Logger2.info("Bluetooth adapter is off");
                    }
                    break;

                    case BluetoothAdapter.STATE_ON:
                    {
                        Logger2.info("Bluetooth adapter is on");
                        // The adapter and scanner are fetched again after the adapter comes back
                        // on, so a later startScanning uses fresh objects.
                        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        bluetoothAdapter = bluetoothManager.getAdapter();
                        if(bluetoothAdapter != null)
                        {
                            bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                        }
                    }
                    break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                    {
                        Logger2.info("Bluetooth adapter is turning off");
                        // Both disconnect and close run here, and communicating is cleared
                        // directly instead of waiting for onConnectionStateChange.
                        if(bluetoothGatt != null)
                        {
                            bluetoothGatt.disconnect();
                            bluetoothGatt.close();
                        }
                        communicating = false;
                    }
                    break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                    {
                        Logger2.info("Bluetooth adapter is turning on");
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Initializes a new WeightDetailActivity activity for the current user.
     * @param view The view that received the event.
     */
    public void startWeightDetailActivity(View view)
    {
        if(latestMeasurement != null)
        {
            Intent intent = new Intent(this, WeightDetailActivity.class);
            // The timestamp is passed as epoch milliseconds together with the person's ids,
            // letting the detail screen identify the reading.
            intent.putExtra("timestamp", latestMeasurement.getTimestamp().getTime());
            intent.putExtra("personUUID", personUuid);
            intent.putExtra("personDocumentId", personDocumentId);
            intent.putExtra("isWeightMeasurement", true);
            startActivity(intent);
        }
        else
        {
            runOnUiThread(new AlertDialogTextRunnable(this, R.string.ttl_act_weight_no_weight_data_available, R.string.msg_act_weight_no_weight_data_available, 1));
        }
    }


    /**
     * Initializes a new WeightHistoryActivity activity for the current user.
     * @param view The view that received the event.
     */
    public void startWeightHistoryActivity(View view)
    {
        // Opens the history screen with no extras.
        Intent intent = new Intent(this, WeightHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Initializes a new WeightReportActivity activity for the current user.
     * @param view The view that received the event.
     */
    public void startWeightReportActivity(View view)
    {
        // Opens the report screen with no extras.
        Intent intent = new Intent(this, WeightReportActivity.class);
        startActivity(intent);
    }

    /**
     * The scale's GATT callback, with the screen it reports to.
     */
    public abstract static class ConnectionListener extends BluetoothGattCallback {
        /**
         * Set once in the constructor to the activity that created the callback.
         */
        public final MiScaleActivity activity;

        public ConnectionListener(MiScaleActivity activity) {
            this.activity = activity;
        }
    }
}
