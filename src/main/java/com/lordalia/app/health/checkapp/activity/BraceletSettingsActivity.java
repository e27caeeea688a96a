package com.lordalia.app.health.checkapp.activity;

import bracelet.DeviceSettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import base.BaseActivity;
import bluetooth.BluetoothSupport;
import bracelet.BraceletServiceHolder;
import listener.BraceletConnectionListener;
import app.health.listeners.ActivityActionClickListener;
import app.health.listeners.BraceletDisconnectDialogListener;
import app.health.listeners.BraceletSwitchListener;
import app.health.listeners.DialogButtonListener;
import app.health.listeners.DialogOptionListener;
import app.health.listeners.MeasurementToggleListener;
import app.health.listeners.RadioSelectionListener;
import app.util4.BraceletSettingsWriter;

import com.lordalia.app.health.checkapp.R;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.lang.ref.WeakReference;

/**
 * The Class BraceletSettingsActivity.
 *
 * <p>
 * This class implements the bracelet settings.
 */
public class BraceletSettingsActivity extends BaseActivity {
    /**
     * The Constant ZERO_VALUE.
     */
    public static final int ZERO_VALUE = 0;

    /**
     * The bracelet service.
     */
    public ZhBraceletService braceletService;

    /**
     * The bracelet helper.
     */
    public DeviceSettings braceletHelper;

    /**
     * The shared preferences.
     */
    public SharedPreferences preferences;

    /**
     * The shared preferences editor.
     */
    public SharedPreferences.Editor preferencesEditor;

    /**
     * The light screen on hand lift switch.
     */
    public Switch lightScreenSwitch;

    /**
     * The hour format text view.
     */
    public TextView hourFormatText;

    /**
     * The unit system text view.
     */
    public TextView unitSystemText;

    /**
     * The measurement modification switch card.
     */
    public CardView measureModificationCard;

    /**
     * The measurement modification switch.
     */
    public Switch measureModificationSwitch;

    /**
     * The disconnect button.
     */
    public Button disconnectButton;

    /**
     * The Activity Handler.
     */
    public static class ActivityHandler extends Handler {
        /**
         * The weak reference to bracelet settings activity.
         */
        public final WeakReference<BraceletSettingsActivity> activityReference;

        /**
         * this class Constructor.
         *
         * @param mActivity the BraceletSettingsActivity
         */
        public ActivityHandler(BraceletSettingsActivity mActivity) {
            // A static class holding only a weak reference lets messages still queued after the
            // activity is destroyed run without keeping the activity in memory.
            this.activityReference = new WeakReference<>(mActivity);
        }

        /**
         * Handle message event.
         *
         * @param msg the given message
         */
        @Override
        public void handleMessage(Message msg) {
            // This can be null once the activity has been collected, so any case that touches the
            // activity must check it first, as case 17 does.
            BraceletSettingsActivity activity = this.activityReference.get();
            // The codes 17 and 18 must stay in step with the values sent by connectionListener
            // below.
            switch (msg.what) {
                // Bracelet connected
                case 17: {
                    if (activity != null) {
                        activity.disconnectButton.setVisibility(View.VISIBLE);
                        activity.loadSettings();
                    }
                    break;
                }
                // Bracelet disconnected
                case 18:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * ActivityHandler reference.
     */
    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * The braceletConnectionListener.
     */
    public BraceletConnectionListener connectionListener = new BraceletConnectionListener() {

        /**
         * Handles on connected event.
         */
        @Override
        public void onConnected() {
            Message executeCardioSessionMessage = new Message();
            executeCardioSessionMessage.what = 17;
            // The handler is created together with the activity, so this message is handled on
            // that thread's looper rather than on the caller's thread. That is what allows
            // handleMessage to touch views.
            handler.sendMessage(executeCardioSessionMessage);
        }

        /**
         * Handles on disconnected event.
         */
        @Override
        public void onDisconnected() {
            Message executeCardioSessionMessage = new Message();
            executeCardioSessionMessage.what = 18;
            handler.sendMessage(executeCardioSessionMessage);
        }
    };

    /**
     * Sets up the settings' values according to status of the bracelet service.
     *
     * <p>
     * Updates the loaded sharedPreferences values to match the
     * recently obtained bracelet values and shows the settings again.
     */
    public final void loadSettings() {
        String defaultHourFormat;
        String defaultUnitSystem;
        boolean isScreenLightMotionCheckboxChecked = false;
        boolean is24ClockChecked = false;
        boolean isMetricUnitsChecked = true;
        // Without a service, the defaults are light-on-lift off, 12-hour clock and metric units.
        if (this.braceletService != null) {
            // Updates layout with actual values from bracelet
            isScreenLightMotionCheckboxChecked = this.braceletService.prefs.getPrefs().getBoolean("taiwan", true);
            is24ClockChecked = this.braceletService.prefs.getPrefs().getBoolean("colock_type", true);
            // The stored flag is inverted here: true means imperial, so isMetricUnitsChecked is
            // its negation.
            isMetricUnitsChecked = !this.braceletService.prefs.getPrefs().getBoolean("device_unit", true);
        }

        // Gets text based on bracelet selected values
        if (is24ClockChecked) {
            defaultHourFormat = this.getString(R.string.lbl_act_bracelet_settings_hour_format_24h);
        } else {
            defaultHourFormat = this.getString(R.string.lbl_act_bracelet_settings_hour_format_12h);
        }

        // Falls back to the metric system when no unit system has been saved yet
        if (!this.preferences.contains("pref_braceletUnitSystem")) {
            // This overrides the bracelet value. Until a unit system preference exists, the
            // derived default is always metric.
            isMetricUnitsChecked = true;
        }

        if (isMetricUnitsChecked) {
            defaultUnitSystem = this.getString(R.string.lbl_act_bracelet_settings_unit_system_metric);
        } else {
            defaultUnitSystem = this.getString(R.string.lbl_act_bracelet_settings_unit_system_imperial);
        }

        // Updates loaded shared preferences to match recently bracelet obtained values
        this.lightScreenSwitch.setChecked(this.preferences.getBoolean("pref_braceletLightScreenOnHandLift", isScreenLightMotionCheckboxChecked));
        this.hourFormatText.setText(this.preferences.getString("pref_braceletHourFormat", defaultHourFormat));
        this.unitSystemText.setText(this.preferences.getString("pref_braceletUnitSystem", defaultUnitSystem));
        this.measureModificationSwitch.setChecked(this.preferences.getBoolean("pref_testingEnableMeasuredValueModification", false));

        // Updates bracelet settings based on recently set and loaded shared preference values
        BraceletSettingsWriter.setLightScreenOnLift(this.lightScreenSwitch.isChecked(), this.preferencesEditor, this.braceletService);
        BraceletSettingsWriter.setHourFormat(defaultHourFormat, is24ClockChecked, this.preferencesEditor, this.braceletService);
        // The second argument is the inverse of metric, so it is true for imperial.
        BraceletSettingsWriter.setUnitSystem(defaultUnitSystem, !isMetricUnitsChecked, this.preferencesEditor, this.braceletService);

        // Updates the bracelet settings related to do not disturb, incoming calls and sms notifications settings
        BraceletSettingsWriter.setDoNotDisturb(false, this.preferencesEditor, this.braceletService);
        BraceletSettingsWriter.setIncomingCallNotify(false, this.preferencesEditor, this.braceletHelper);
        BraceletSettingsWriter.setIncomingSmsNotify(false, this.preferencesEditor, this.braceletHelper);

        boolean isMeasurementModificationEnabled = this.measureModificationSwitch.isChecked();
        // Writing the switch value back keeps the key present even when it only came from the
        // default.
        this.preferencesEditor.putBoolean("pref_testingEnableMeasuredValueModification", isMeasurementModificationEnabled);

        // apply() writes asynchronously. Everything put through this shared editor during the
        // load, including by the writers that received it, is saved by this single call.
        this.preferencesEditor.apply();
    }

    /**
     * Shows an AlertDialog to select from two picker item values.
     *
     * @param firstItemLabel the first item label
     * @param secondItemLabel the second item label
     * @param choosenItemIdx index of selected item
     * @param dialogText the title to be shown in the dialog
     * @param preferenceIdx index to choose the corresponding preference to be updated
     */
    public final void showTwoItemPicker(String firstItemLabel, String secondItemLabel, int choosenItemIdx,
                                        int dialogText, int preferenceIdx) {
        // Gets and configures dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogText);
        builder.setView(R.layout.dialog_two_item_picker);
        AlertDialog alertDialog = builder.create();
        // The custom layout's views exist only after the dialog has been shown, so the lookups
        // below must follow show().
        alertDialog.show();

        // Gets two item picker components
        RadioGroup groupRadioButtons = alertDialog.findViewById(R.id.rg_two_item_picker);
        RadioButton firstItemRadioButton = alertDialog.findViewById(R.id.rb_two_item_picker_item_1);
        RadioButton secondItemRadioButton = alertDialog.findViewById(R.id.rb_two_item_picker_item_2);

        // Initializes the 2 display options with the received text
        firstItemRadioButton.setText(firstItemLabel);
        secondItemRadioButton.setText(secondItemLabel);

        // Preselects the option passed as parameter
        if (choosenItemIdx == ZERO_VALUE) {
            // An index of 0 selects the first item and any other value selects the second.
            // Preselection happens before the change listener is attached below, so it is not
            // treated as a user choice.
            firstItemRadioButton.setChecked(true);
        } else {
            secondItemRadioButton.setChecked(true);
        }

        // Saves selected value in SharedPreferences and updates textView
        groupRadioButtons.setOnCheckedChangeListener(new RadioSelectionListener(this, firstItemRadioButton,
                preferenceIdx, firstItemLabel, secondItemLabel, alertDialog));
    }

    /**
     * Shows an AlertDialog to choose the bracelet hour format.
     *
     * @param view the given view
     */
    public void showHourFormatPickerDialog(View view) {
        // Gets bracelet hour format labels
        String labelFirstItem = this.getString(R.string.lbl_act_bracelet_settings_hour_format_24h);
        String labelSecondItem = this.getString(R.string.lbl_act_bracelet_settings_hour_format_12h);
        String tmpChoosenItem = this.preferences.getString("pref_braceletHourFormat", labelFirstItem);
        // The saved label is compared with the current strings. A stored value that matches
        // neither label, for example one saved under another locale, maps to index 0, the 24-hour
        // item.
        int choosenItemIdx = tmpChoosenItem.equals(labelSecondItem) ? 1 : 0;

        // preferenceIdx 1 identifies the hour format; showUnitSystemPickerDialog passes 2.
        this.showTwoItemPicker(labelFirstItem, labelSecondItem, choosenItemIdx,
                R.string.ttl_dialog_number_picker_choose_hour_format, 1);

    }

    /**
     * Shows an AlertDialog to choose the unit system.
     *
     * @param view the given view
     */
    public void showUnitSystemPickerDialog(View view) {
        // Gets bracelet unit system labels
        String labelFirstItem = this.getString(R.string.lbl_act_bracelet_settings_unit_system_metric);
        String labelSecondItem = this.getString(R.string.lbl_act_bracelet_settings_unit_system_imperial);
        String tmpChoosenItem = this.preferences.getString("pref_braceletUnitSystem", labelFirstItem);
        int choosenItemIdx = tmpChoosenItem.equals(labelSecondItem) ? 1 : 0;

        // preferenceIdx 2 identifies the unit system; showHourFormatPickerDialog passes 1.
        this.showTwoItemPicker(labelFirstItem, labelSecondItem, choosenItemIdx,
                R.string.ttl_dialog_number_picker_choose_unit_system, 2);
    }

    /**
     * Shows an AlertDialog to disconnects bracelet.
     *
     * @param view the given view
     */
    public void disconnectBracelet(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.ttl_act_bracelet_settings_disconnect_alert_dialog);
        builder.setMessage(R.string.msg_act_bracelet_settings_disconnect_alert_dialog);

        // Sets dialog button listeners
        builder.setPositiveButton(R.string.lbl_ok, new BraceletDisconnectDialogListener(this, 1));
        builder.setNegativeButton(R.string.lbl_cancel, new DialogOptionListener(this, 0));

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Finishes activity on back pressed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * create activity.
     *
     * @param savedInstanceState the given bundle instance
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bracelet_settings);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.lightScreenSwitch = this.findViewById(R.id.switch_act_bracelet_settings_light_screen_on_hand_lift);
        this.hourFormatText = this.findViewById(R.id.tv_act_bracelet_settings_hour_format);
        this.unitSystemText = this.findViewById(R.id.tv_act_bracelet_settings_unit_system);
        this.measureModificationCard = this.findViewById(R.id.cv_act_bracelet_settings_enable_measure_modification);
        this.measureModificationSwitch = this.findViewById(R.id.sw_act_bracelet_settings_enable_measure_modification);
        this.disconnectButton = this.findViewById(R.id.btn_bracelet_activity_disconnect_bracelet);

        // Loads shared preferences variables and gets service instance
        this.preferences = this.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and handed to the settings writers in
        // loadSettings.
        this.preferencesEditor = this.preferences.edit();

        // Load Bracelet References.
        this.braceletService = BraceletServiceHolder.service;
        this.braceletHelper = BraceletServiceHolder.listener;

        // This same listener instance is passed again in onDestroy, so the field must not be
        // reassigned in between.
        if (this.braceletService != null) {
            this.braceletService.addStateListener(this.connectionListener);
        }

        // Sets light screen checkbox change listener
        this.lightScreenSwitch.setOnCheckedChangeListener(new BraceletSwitchListener(this));

        // Sets measurement modification switch listener and hides its card
        this.measureModificationSwitch.setOnCheckedChangeListener(new MeasurementToggleListener(this));
        // The card is always hidden, but loadSettings still loads and saves the switch value.
        this.measureModificationCard.setVisibility(View.GONE);
    }

    /**
     * Removes the connection listener when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (this.braceletService != null) {
            this.braceletService.removeStateListener(this.connectionListener);
        }
    }

    /**
     * Handle selected item.
     *
     * @param item the given MenuItem by user to select
     *             <p>
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts activity.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Loads shared preferences settings
        loadSettings();

        // If bluetooth is enabled, connects the bracelet when it is not connected yet
        if (BluetoothSupport.isBluetoothEnabled(this.getApplicationContext())) {
            // A connection is only attempted when the service's i flag is false.
            if (this.braceletService != null && !this.braceletService.connected) {
                this.braceletService.startScan();
            }

            this.disconnectButton.setVisibility(View.VISIBLE);
        } else {
            this.disconnectButton.setVisibility(View.GONE);
        }

        // Checks for the notification listeners permission
        boolean isListenerEnabled = false;
        String packageNameNotified = this.getPackageName();
        // The value is a colon-separated list of flattened component names, such as
        // "pkg.a/.ListenerA:pkg.b/.ListenerB". It can be null or empty when no listener is
        // enabled.
        final String flatNotifiedString = Settings.Secure.getString(this.getContentResolver(),
                "enabled_notification_listeners");

        if (!TextUtils.isEmpty(flatNotifiedString)) {
            final String[] toComponentNames = flatNotifiedString.split(":");

            for (int i = 0; i < toComponentNames.length; i++) {
                final ComponentName toCN = ComponentName.unflattenFromString(toComponentNames[i]);

                // Malformed entries unflatten to null and are skipped. A match on the package
                // alone is enough, so any component of this app counts.
                if (toCN != null && TextUtils.equals(packageNameNotified, toCN.getPackageName())) {
                    isListenerEnabled = true;
                    break;
                }
            }
        }

        // If listeners permission is not granted shows an alert dialog to grant it
        if (!isListenerEnabled) {
            // While access is not granted, this dialog appears on every onStart.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.ttl_act_bracelet_settings_notification_perms_dialog);
            builder.setMessage(R.string.msg_act_bracelet_settings_notification_perms_dialog);

            DialogInterface.OnClickListener gotoNotificationPerms = new ActivityActionClickListener(this, 2);

            builder.setPositiveButton(R.string.lbl_grant, gotoNotificationPerms);
            builder.setNegativeButton(R.string.lbl_reject, DialogButtonListener.closeBraceletNotAvailable);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, but returning true keeps the options menu enabled; the up button is
        // handled in onOptionsItemSelected.
        return true;
    }
}
