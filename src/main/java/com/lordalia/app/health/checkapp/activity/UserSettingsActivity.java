/*
 * Settings screen for the user's height, weight, gender, preferred hand, bracelet blood-pressure
 * calibration and survey and measurement timeouts, kept in one private SharedPreferences file.
 * onCreate binds the views, opens the preferences and a single shared editor, and hides the
 * auto-measurement and debug sections. onStart fills the views from the preferences and the
 * bracelet service, and onStop writes values for keys still absent. Clicks open number, minute,
 * two-choice or calibration dialogs whose OK handling goes to listener classes that receive this
 * activity. Test handlers schedule an alarm or broadcast one minute ahead, or start an alarm
 * activity at once with the same nested extras bundle.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Alarm;
import com.lordalia.app.health.checkapp.receiver.StartAutoMeasurementReceiver;
import com.lordalia.app.health.checkapp.service.AutoMeasurementService;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.Calendar;

import app.alarm.AlarmUtils;
import app.device.EnumNames;
import app.health.listeners.ActivityDialogClickListener;
import app.health.listeners.ActivityDialogClickListener2;
import app.health.listeners.CalibrationClickListener;
import app.health.listeners.DialogClickListener3;
import app.health.listeners.GenderCheckedListener;
import app.health.listeners.NavigationClickListener2;
import app.health.listeners.NumberPickerClickListener;
import app.health.listeners.PrefTimeoutPickerListener;
import app.health.listeners.SurveyLimitCheckListener;
import app.health.listeners.ViewClickListener;
import app.math.MiscUtils;
import app.util4.AlarmScheduler;
import app.util4.BraceletSettingsWriter;
import base.BaseActivity;
import timber.log.Timber;
import bluetooth.BluetoothSupport;
import bracelet.BraceletServiceHolder;

public class UserSettingsActivity extends BaseActivity {

    //                                                          onCreate INSTANCE FIELDS
    public SharedPreferences preferences;
    /**
     * One editor is created in onCreate and reused by onStart and onStop, so anything put on it in
     * one callback is written by the next apply in another.
     */
    public SharedPreferences.Editor preferencesEditor;
    /**
     * Taken from BraceletServiceHolder in onCreate and may be null, which onStart checks before
     * use.
     */
    public ZhBraceletService braceletService;
    public TextView heightView, weightView;
    public LinearLayout autoMeasurementsLayout, debugSettingsLayout;
    public TextView handView, calibrationView;
    public Switch surveyFillOutsLimitSwitch;
    public TextView bpmTimeoutView, glmTimeoutView, bopmTimeoutView, c19tsTimeoutView, esdsTimeoutView;


    public static final int DEFAULT_FLAG = 0;


    //                                      onActivityResult() Collaborator Methods
    public final void showToast(int resId, int length) {
        Toast.makeText(UserSettingsActivity.this, resId, length).show();
    }


    //                                                    Intent-Scheduled Alarms
    public final void showAlarmSetToast(String alarmName, Alarm alarm) {

        // The article is "la" when hour%12 is 0 or 1 and "las" otherwise, so hour 13 gives "la"
        // with 1, and hour 14 gives "las" with 2.
        String ampm=alarm.getHour()%12>1? "las" : "la";
        // Maps the 24-hour value to a 1–12 display hour, with 0 and 12 both shown as 12 (hour 0
        // shows 12 AM, hour 12 shows 12 PM).
        int displayedHourInt = alarm.getHour()%12!=0? alarm.getHour()%12 : 12;
        // Below ten minutes the builder passed to AlarmUtils.appendAlarm is seeded with "0",
        // otherwise with an empty string.
        String displayedMinutes = alarm.getMinutes() < 10? AlarmUtils.appendAlarm(alarm, EnumNames.newBuilder("0")) : AlarmUtils.appendAlarm(alarm, EnumNames.newBuilder(""));
        // Hours 12–23 are PM and 0–11 are AM, independent of the article chosen above.
        String ampmm = alarm.getHour()>11? "PM" : "AM";

        Toast.makeText(this,
                getString(R.string.msg_act_user_settings_alarm_set, alarmName, ampm, Integer.valueOf(displayedHourInt), displayedMinutes, ampmm),
                Toast.LENGTH_LONG).show();
    }
    public void testBPMAlarm(View view) {


        // Build the Alarm object
        Calendar now = Calendar.getInstance();
        // Adding one minute through Calendar rolls the hour and the day, so at 23:59 the alarm
        // gets hour 0, minute 0.
        now.add(Calendar.MINUTE, 1);
        Alarm selectedAlarm = new Alarm(now.get(Calendar.HOUR_OF_DAY),  now.get(Calendar.MINUTE), true);

        // Request code 100003 belongs to this BPM test, while the HRM test uses 100002 and the
        // auto-measurement broadcast uses 100004.
        AlarmScheduler.scheduleAlarm(getApplicationContext(), selectedAlarm, 100003, BPMAlarmActivity.class, true);
        showAlarmSetToast(getString(R.string.lbl_dialog_alarm_bpm), selectedAlarm);
    }
    public void testHRMAlarm(View view) {


        // Build the Alarm object
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);
        Alarm selectedAlarm = new Alarm(now.get(Calendar.HOUR_OF_DAY),  now.get(Calendar.MINUTE), true);

        AlarmScheduler.scheduleAlarm(getApplicationContext(), selectedAlarm, 100002, HRMAlarmActivity.class, true);
        showAlarmSetToast(getString(R.string.lbl_dialog_alarm_hrm), selectedAlarm);
    }
    public void testAutoBPM(View view) {


        // Build the Alarm object
        Calendar now = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);
        Alarm selectedAlarm = new Alarm(now.get(Calendar.HOUR_OF_DAY),  now.get(Calendar.MINUTE), true);

        // Schedule the auto measurement broadcast
        Context applicationContext = getApplicationContext();
        // The alarm time is rebuilt as today's date with the chosen hour and minute and zero
        // seconds, rather than using the "now" calendar directly.
        AlarmManager alarmManager = (AlarmManager) applicationContext.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent autoMeasurementIntent = new Intent(applicationContext.getApplicationContext(), StartAutoMeasurementReceiver.class);
        Calendar triggerTime = Calendar.getInstance();
        Bundle alarmIntentExtras = new Bundle();
        triggerTime.setTimeInMillis(System.currentTimeMillis());
        triggerTime.set(Calendar.HOUR_OF_DAY, selectedAlarm.getHour());
        triggerTime.set(Calendar.MINUTE, selectedAlarm.getMinutes());
        triggerTime.set(Calendar.SECOND, 0);
        triggerTime.set(Calendar.MILLISECOND, 0);
        // A time already passed today is moved to tomorrow
        if (triggerTime.before(Calendar.getInstance())) {
            triggerTime.add(Calendar.DAY_OF_MONTH, 1);
        }
        // These extras use the same key names as launchAlarmBPMActivity, nested under
        // "alarmIntentExtras", with the test flag set.
        alarmIntentExtras.putInt("alarmRequestCode", 100004);
        alarmIntentExtras.putInt("alarmTriggerHour", selectedAlarm.getHour());
        alarmIntentExtras.putInt("alarmTriggerMinutes", selectedAlarm.getMinutes());
        alarmIntentExtras.putBoolean("alarmTriggerActive", selectedAlarm.getActive());
        alarmIntentExtras.putBoolean("alarmTriggerTest", true);
        autoMeasurementIntent.putExtra("alarmIntentExtras", alarmIntentExtras);
        // FLAG_UPDATE_CURRENT makes a repeat tap reuse the pending intent for code 100004 with the
        // new extras, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent broadcast = PendingIntent.getBroadcast(applicationContext, 100004, autoMeasurementIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // Calendar.MONTH is zero-based, so one is added to log the calendar month, for example 0
        // becomes 1 for January.
        Timber.i("Setting %s auto measurement: { hour: %s, minutes: %s, requestCode: %s } for %s-%s-%s %s:%s:%s.%s.",
                "StartAutoMeasurementReceiver", selectedAlarm.getHour(), selectedAlarm.getMinutes(), 100004,
                triggerTime.get(Calendar.YEAR), triggerTime.get(Calendar.MONTH) + 1, triggerTime.get(Calendar.DAY_OF_MONTH),
                triggerTime.get(Calendar.HOUR_OF_DAY), triggerTime.get(Calendar.MINUTE), triggerTime.get(Calendar.SECOND),
                triggerTime.get(Calendar.MILLISECOND));
        // RTC_WAKEUP with setExactAndAllowWhileIdle fires at the wall-clock time, wakes the
        // device, and is allowed to run in Doze idle mode.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), broadcast);

        // This repeats the display logic of showAlarmSetToast, but uses the auto-measurement
        // message string.
        String alarmName = getString(R.string.lbl_dialog_alarm_bpm);
        String ampm=selectedAlarm.getHour()%12>1? "las" : "la";
        int displayedHourInt = selectedAlarm.getHour()%12!=0? selectedAlarm.getHour()%12 : 12;
        String displayedMinutes = selectedAlarm.getMinutes() < 10? AlarmUtils.appendAlarm(selectedAlarm, EnumNames.newBuilder("0")) : AlarmUtils.appendAlarm(selectedAlarm, EnumNames.newBuilder(""));
        String ampmm = selectedAlarm.getHour()>11? "PM" : "AM";

        Toast.makeText(this,
                getString(R.string.msg_act_user_settings_auto_measurement_set, alarmName, ampm, Integer.valueOf(displayedHourInt), displayedMinutes, ampmm),
                Toast.LENGTH_LONG).show();
    }


    //                                                   Multi-Choice Alert Dialogs
    public final void showNumberPickerDialog(int minValue,
                                        int maxValue,
                                        int value,
                                        int title,
                                        int type) {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.np_dialog_number_picker);
        TextView numberUnit = dialogView.findViewById(R.id.tv_dialog_number_picker_unit);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);

        // The bounds are set before the value, so the value is taken against the new minimum and
        // maximum.
        numberPicker.setValue(value);

        numberPicker.setWrapSelectorWheel(true);
        // Type 1 shows centimetres and type 2 kilograms, and any other type keeps the unit text
        // from the layout.
        switch (type) {

            case 1: // height

                numberUnit.setText(R.string.lbl_cm);
                break;

            case 2: // weight

                numberUnit.setText(R.string.lbl_kg);
                break;
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogView);
        // The OK listener gets this activity, the picker and the same type code, so the code that
        // picked the unit also identifies the setting.
        builder.setPositiveButton(R.string.lbl_ok, new NumberPickerClickListener(this, numberPicker, type));
        builder.setNegativeButton(R.string.lbl_cancel, ActivityDialogClickListener.SETTINGS_DISMISS);
        final AlertDialog numberPickerDialog = builder.create();
        numberPickerDialog.show();
    }
    public final void showMinutesPickerDialog(int minValue,
                                         int maxValue,
                                         int value,
                                         int title,
                                         int type) {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
        final NumberPicker numberPicker = dialogView.findViewById(R.id.np_dialog_number_picker);
        TextView numberUnit = dialogView.findViewById(R.id.tv_dialog_number_picker_unit);
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        // The unit is always minutes here, and the type code 1–5 passed on to
        // PrefTimeoutPickerListener identifies which timeout is being edited.
        numberUnit.setText(R.string.lbl_minutes);

        numberPicker.setValue(value);

        numberPicker.setWrapSelectorWheel(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.lbl_ok, new PrefTimeoutPickerListener(this, numberPicker, type));
        builder.setNegativeButton(R.string.lbl_cancel, ActivityDialogClickListener2.dismissUserSettings);
        final AlertDialog numberPickerDialog = builder.create();
        numberPickerDialog.show();
    }
    public final void showTwoChoiceDialog(String item_1, String item_2, int setItem, int title, int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setView(R.layout.dialog_two_item_picker);
        // The layout is given by resource id, so its views exist only after show(), which is why
        // the lookups below come after it.
        final AlertDialog twoItemPickerDialog = builder.create();
        twoItemPickerDialog.show();
        final RadioGroup twoItemPicker = twoItemPickerDialog.findViewById(R.id.rg_two_item_picker);
        final RadioButton twoItemPickerItem_1 = twoItemPickerDialog.findViewById(R.id.rb_two_item_picker_item_1);
        final RadioButton twoItemPickerItem_2 = twoItemPickerDialog.findViewById(R.id.rb_two_item_picker_item_2);
        twoItemPickerItem_1.setText(item_1);
        twoItemPickerItem_2.setText(item_2);
        // Zero checks the first item, and any other value checks the second.
        if (setItem==0) {

            twoItemPickerItem_1.setChecked(true);
        }
        else {

            twoItemPickerItem_2.setChecked(true);
        }
        // The checked-change listener is attached after the initial check, so the preselection
        // above does not reach it.
        twoItemPicker.setOnCheckedChangeListener(new GenderCheckedListener(this, twoItemPickerItem_1, type, item_1, item_2, twoItemPickerDialog));
    }


    //                                       User Options Alert Dialogs Behaviour
    // enable calibration

    public void showBraceletCalibrationDialog(View view) {


        // The calibration layout is inflated here before building the dialog, so its fields can be
        // set up before show().
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_bracelet_calibration, null);
        EditText systolicBloodPressure = dialogView.findViewById(R.id.et_dialog_bracelet_calibration_systolic_pressure_value);
        EditText diastolicBloodPressure= dialogView.findViewById(R.id.et_dialog_bracelet_calibration_diastolic_pressure_value);
        ImageView clearSystolicPressureValue = dialogView.findViewById(R.id.iv_dialog_bracelet_calibration_clear_systolic_pressure);
        ImageView clearDiastolicPressureValue = dialogView.findViewById(R.id.iv_dialog_bracelet_calibration_clear_diastolic_pressure);

        clearSystolicPressureValue.setOnClickListener(new ViewClickListener(systolicBloodPressure, 1));
        clearDiastolicPressureValue.setOnClickListener(new NavigationClickListener2(diastolicBloodPressure, 2));
        // Both values are prefilled only if both keys exist, and otherwise both fields stay as the
        // layout leaves them.
        if(preferences.contains("pref_braceletSetSP") && preferences.contains("pref_braceletSetDP")) {

            systolicBloodPressure.setText(String.valueOf(preferences.getInt("pref_braceletSetSP", 0)));
            diastolicBloodPressure.setText(String.valueOf(preferences.getInt("pref_braceletSetDP", 0)));
        }
        AlertDialog.Builder braceletCalibrationDialogBuilder = new AlertDialog.Builder(this);

        braceletCalibrationDialogBuilder.setView(dialogView);
        braceletCalibrationDialogBuilder.setTitle(R.string.ttl_dialog_bracelet_calibration);
        // The OK listener gets both pressure fields and reads them when OK is pressed, not at
        // dialog creation.
        braceletCalibrationDialogBuilder.setPositiveButton(R.string.lbl_ok, new CalibrationClickListener(UserSettingsActivity.this, systolicBloodPressure, diastolicBloodPressure));
        braceletCalibrationDialogBuilder.setNegativeButton(R.string.lbl_cancel, DialogClickListener3.userSettingsClose);
        final AlertDialog braceletCalibrationDialog = braceletCalibrationDialogBuilder.create();
        braceletCalibrationDialog.show();
    }

    public void showHeightPickerDialog(View view) {


        // Height is picked from 70 to 250, with 170 preselected when no height is stored.
        showNumberPickerDialog(
                70,
                250,
                preferences.getInt("pref_currentPersonHeight", 170),
                R.string.ttl_dialog_number_picker_choose_height,
                1);
    }
    public void showWeightPickerDialog(View view) {


        // Weight is stored as a float but the picker holds integers, so it is rounded: 72.5
        // becomes 73 and 72.4 becomes 72.
        showNumberPickerDialog(
                20,
                250,
                Math.round(preferences.getFloat("pref_currentPersonWeight", 70.0F)),
                R.string.ttl_dialog_number_picker_choose_weight,
                2);
    }

    public void showGenderPickerDialog(View view) {


        String currentGender = getString(R.string.lbl_act_user_settings_gender_f);
        String oppositeGender = getString(R.string.lbl_act_user_settings_gender_m);

        // With no stored gender the default is the female label, giving 0, and any stored value
        // other than the male label also selects the first item.
        int setItem = !preferences.getString("pref_currentPersonGender", currentGender).equals(oppositeGender)?
                0 :
                1;

        showTwoChoiceDialog(
                currentGender,
                oppositeGender,
                setItem,
                R.string.ttl_dialog_two_item_picker_choose_gender,
                1);
    }

    public void showHandPickerDialog(View view) {


        String leftHand = getString(R.string.lbl_act_user_settings_left_hand);
        String rightHand = getString(R.string.lbl_act_user_settings_right_hand);

        // Only a stored value equal to the right-hand label selects the second item, and anything
        // else, including no value, selects left.
        int setItem = preferences.getString("pref_currentPersonPreferredHand", leftHand).equals(rightHand)?
                1 :
                0;

        showTwoChoiceDialog(
                leftHand,
                rightHand,
                setItem,
                R.string.ttl_dialog_two_item_picker_choose_hand,
                2);
    }


    // enable auto-measurement

    //                                        <!-- auto-measurements -->

    public void launchAlarmBPMActivity(View view) {


        // Starts the BPM alarm screen right away with the current time and request code 100001,
        // bypassing AlarmManager.
        Intent alarmBPMActivity = new Intent(this, BPMAlarmActivity.class);
        Bundle alarmIntentExtras = new Bundle();
        Calendar now = Calendar.getInstance();
        Alarm selectedAlarm = new Alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);

        alarmIntentExtras.putInt("alarmRequestCode", 100001);
        alarmIntentExtras.putInt("alarmTriggerHour", selectedAlarm.getHour());
        alarmIntentExtras.putInt("alarmTriggerMinutes", selectedAlarm.getMinutes());
        alarmIntentExtras.putBoolean("alarmTriggerActive", true);
        alarmIntentExtras.putBoolean("alarmTriggerTest", true);
        alarmBPMActivity.putExtra("alarmIntentExtras", alarmIntentExtras);
        startActivity(alarmBPMActivity);
    }
    public void launchAlarmHRMActivity(View view) {


        Intent alarmHRMActivity = new Intent(this, HRMAlarmActivity.class);
        Calendar now = Calendar.getInstance();
        Alarm selectedAlarm = new Alarm(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        Bundle alarmIntentExtras = new Bundle();

        // The HRM launch uses request code 100000 with the same extras layout as the BPM launch.
        alarmIntentExtras.putInt("alarmRequestCode", 100000);
        alarmIntentExtras.putInt("alarmTriggerHour", selectedAlarm.getHour());
        alarmIntentExtras.putInt("alarmTriggerMinutes", selectedAlarm.getMinutes());
        alarmIntentExtras.putBoolean("alarmTriggerActive", true);
        alarmIntentExtras.putBoolean("alarmTriggerTest", true);
        alarmHRMActivity.putExtra("alarmIntentExtras", alarmIntentExtras);
        startActivity(alarmHRMActivity);
    }
    public void startScheduleBPMsActivity(View view) {


        startActivity(new Intent(this, ScheduleBPMActivity.class));
    }
    public void startScheduleHRMsActivity(View view) {


        startActivity(new Intent(this, ScheduleHRMActivity.class));
    }
    public void launchAlarmAutoBPMService(View view) { startService(new Intent(this, AutoMeasurementService.class)); }
    public void startScheduleAutoBPMsActivity(View view) {


        startActivity(new Intent(this, ScheduleAutoBPMActivity.class));
    }

    public void show2ndBPMTimeoutDialog(View view) {


        // Each timeout picker ranges over 1–30 minutes and defaults to 30, and type 1 through 5
        // selects BPM, GLM, BOPM, C19TS or ESDS.
        showMinutesPickerDialog(
                1,
                30,
                preferences.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30),
                R.string.ttl_dialog_number_picker_choose_timeout,
                1);
    }
    public void show2ndGLMTimeoutDialog(View view) {


        showMinutesPickerDialog(
                1,
                30,
                preferences.getInt("pref_2ndGLMEnabledTimeoutMinutes", 30),
                R.string.ttl_dialog_number_picker_choose_timeout,
                2);
    }
    public void show2ndBOPMTimeoutDialog(View view) {


        showMinutesPickerDialog(
                1,
                30,
                preferences.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30),
                R.string.ttl_dialog_number_picker_choose_timeout,
                3);
    }
    public void showC19TSTimeoutDialog(View view) {


        showMinutesPickerDialog(
                1,
                30,
                preferences.getInt("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes", 30),
                R.string.ttl_dialog_number_picker_choose_timeout,
                4);
    }
    public void showESDSTimeoutDialog(View view) {


        showMinutesPickerDialog(
                1,
                30,
                preferences.getInt("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes", 30),
                R.string.ttl_dialog_number_picker_choose_timeout,
                5);
    }


    //                                            <!-- debug-settings -->

    public void launchGeolocationTestActivity(View view) { startActivity(new Intent(UserSettingsActivity.this, GeolocationTestActivity.class)); }


    //                                             Inherited Callback Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        heightView = findViewById(R.id.tv_act_user_settings_height);
        weightView = findViewById(R.id.tv_act_user_settings_weight);
        handView = findViewById(R.id.tv_act_user_settings_selected_hand);
        calibrationView = findViewById(R.id.tv_act_user_settings_bracelet_calibration);
        autoMeasurementsLayout = findViewById(R.id.ll_act_user_settings_auto_measurements);
        debugSettingsLayout = findViewById(R.id.ll_act_user_settings_debug_settings);
        surveyFillOutsLimitSwitch = findViewById(R.id.sw_act_user_settings_enable_measurements_survey_fill_outs_limit);
        bpmTimeoutView = findViewById(R.id.tv_act_user_settings_2nd_bpm_timeout);
        glmTimeoutView = findViewById(R.id.tv_act_user_settings_2nd_glm_timeout);
        bopmTimeoutView = findViewById(R.id.tv_act_user_settings_2nd_bopm_timeout);
        c19tsTimeoutView = findViewById(R.id.tv_act_user_settings_c19ts_timeout);
        esdsTimeoutView = findViewById(R.id.tv_act_user_settings_esds_timeout);
        // The bracelet service is read once here, and onStart tests it for null before each use.
        braceletService = BraceletServiceHolder.service;
        // Every preference key used in this class lives in this private file, and the editor
        // created next is shared by the later callbacks.
        preferences = getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        // The survey-limit listener is attached here, before onStart calls setChecked, so a stored
        // value that differs from the switch state also reaches the listener.
        autoMeasurementsLayout.setVisibility(View.GONE);                                                                                                                                                                                                                                                                                                                     surveyFillOutsLimitSwitch.setOnCheckedChangeListener(new SurveyLimitCheckListener(UserSettingsActivity.this));
        debugSettingsLayout.setVisibility(View.GONE);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the bracelet calibration
        if (requestCode == 1 && resultCode == RESULT_OK) {

            showToast(R.string.msg_act_bracelet_calibration_calibration_successful, Toast.LENGTH_LONG);
        }
        else if (requestCode == 1 && resultCode == RESULT_CANCELED) {

            showToast(R.string.msg_act_bracelet_calibration_bracelet_not_calibrated, Toast.LENGTH_LONG);
        }
    }
    @Override
    public void onStart() {


        super.onStart();
//                                                   Fill in Text Views
        float weight;
        try {


            // getFloat throws ClassCastException when the key holds an int, which the catch below
            // handles by migrating the value.
            weight = preferences.getFloat("pref_currentPersonWeight", 0.0F);
        }
        catch (ClassCastException cCE) {


            Timber.w(cCE, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
            // The int value is converted to the same number as a float, for example 70 becomes
            // 70.0, then removed and written back under the same key.
            int currentPersonWeightInt = preferences.getInt("pref_currentPersonWeight", 0);

            // This local editor shadows the shared field, so the migration is applied
            // independently of anything staged on the shared editor.
            SharedPreferences.Editor preferencesEditor = preferences.edit();

            weight = currentPersonWeightInt * 1.0F;
            preferencesEditor.remove("pref_currentPersonWeight")
                    .putFloat("pref_currentPersonWeight", weight);
            preferencesEditor.apply();
        }
        // With no stored weight the view shows the formatted 0.0, while the weight picker's own
        // default is 70.
        heightView.setText(String.valueOf(preferences.getInt("pref_currentPersonHeight", 170)));
        weightView.setText(MiscUtils.formatFloat(weight));
        if (preferences.contains("pref_braceletSetSP") && preferences.contains("pref_braceletSetDP")) {


            int bpm_systolic = preferences.getInt("pref_braceletSetSP", 0);
            int bpm_diastolic = preferences.getInt("pref_braceletSetDP", 0);
            calibrationView.setText(getString(R.string.lbl_act_user_settings_bracelet_calibration_value, bpm_systolic, bpm_diastolic));
        }
        surveyFillOutsLimitSwitch.setChecked(preferences.getBoolean("pref_testingEnableSurveyFillOutsLimit", false));
        String wear_hand;
        // The hand is read from the bracelet only when the service exists and Bluetooth is on, and
        // otherwise the left-hand label is shown.
        if (braceletService != null && BluetoothSupport.isBluetoothEnabled(getApplicationContext())) {


            // A scan is started when the bracelet is not connected, but the hand is still read
            // from the service's stored prefs right away.
            if (!braceletService.connected) {
                braceletService.startScan();
            }
            // A "wear_way" value of true, or no value at all, maps to left hand, and false maps to
            // right hand.
            wear_hand = braceletService.prefs.getPrefs().getBoolean("wear_way", true)? getString(R.string.lbl_act_user_settings_left_hand) : getString(R.string.lbl_act_user_settings_right_hand);

        } else { wear_hand = getString(R.string.lbl_act_user_settings_left_hand); }
        handView.setText(wear_hand);
        // This only stages the hand on the shared editor, and it is written by the next apply on
        // that editor, such as one in onStop.
        preferencesEditor.putString("pref_currentPersonPreferredHand", wear_hand);
    }
    @Override
    public void onStop() {


        // Each key is written only if absent, so values chosen in the dialogs are not overwritten
        // by the view text.
        super.onStop();
//                                    Store data from Text Views if needed
        if (!preferences.contains("pref_currentPersonHeight")) {


            // The height text is parsed back to an int, which holds when onStart has filled the
            // view from the stored height.
            preferencesEditor.putInt("pref_currentPersonHeight", Integer.parseInt(heightView.getText().toString()));
            preferencesEditor.apply();
        }
        if (!preferences.contains("pref_currentPersonWeight")) {


            preferencesEditor.putFloat("pref_currentPersonWeight", Float.parseFloat(weightView.getText().toString()));
            preferencesEditor.apply();
        }
        // Because the editor is shared, an apply above also writes the hand staged in onStart,
        // after which this check finds the key present and skips the writer.
        if (!preferences.contains("pref_currentPersonPreferredHand")) {


            String leftHand = getString(R.string.lbl_act_user_settings_left_hand);
            // The text is compared with the left-hand label to get the flag passed alongside it.
            boolean isLefty = handView.getText().toString().equals(leftHand);
            BraceletSettingsWriter.setPreferredHand(handView.getText().toString(), isLefty, preferencesEditor, braceletService);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { return true; }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        // The action-bar up arrow enabled in onCreate ends this activity instead of navigating to
        // a parent.
        if (id == android.R.id.home) {


            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        // The explicit finish ends the activity regardless of how the base class handles back.
        finish();
    }
}
