/*
 * Tests of the bracelet screens on top of DeviceScreenSession, with a BraceletPeer answering at
 * the far end of the GATT connection. boundService resets the static BraceletServiceHolder, binds
 * the service through the application and waits for it. connectedBracelet then stores a paired
 * bracelet in prefs, connects to MAC, attaches the peer and advances virtual time past the
 * connection setup. Most tests open one screen, start a reading and advance the main looper past
 * the 30 s measurement. They then check the database rows, what the server holds, the dialog and
 * that the peer stopped measuring.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.widget.CompoundButton;

import com.lordalia.app.health.checkapp.R;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bracelet.BraceletCommands;
import bracelet.BraceletServiceHolder;
import peers.devices.BraceletPeer;

/** The bracelet screens, with the app's bracelet service connected to the bracelet peer. */
@RunWith(RobolectricTestRunner.class)
public class BraceletScreensTest extends DeviceScreenSession {
    /**
     * Used both for the stored pairing prefs and for connectDevice. Pairing must store this same
     * value.
     */
    static final String MAC = "00:11:22:33:44:E5";

    /** The service bound as the splash screen binds it. */
    ZhBraceletService boundService() throws Exception {
        // a new process: the previous test's binding and scanner are gone
        BraceletServiceHolder.service = null;
        BraceletServiceHolder.braceletManager = new manager.BraceletManager();
        ((bracelet2.BraceletActivity) app).bindBraceletService();
        // settle does not fail on timeout, so this can return null if the binding never completes.
        settle(() -> BraceletServiceHolder.service != null);
        return BraceletServiceHolder.service;
    }

    /** The service bound as the splash screen binds it, connected to the bracelet the person paired. */
    ZhBraceletService connectedBracelet(BraceletPeer peer) throws Exception {
        ZhBraceletService service = boundService();
        // The name, MAC and bound flag are the same values that
        // pairingABraceletConnectsItAndStoresIt expects pairing to store.
        prefs.edit().putString("pref_connectedBraceletName", "ZH_B1_0042").putString("pref_connectedBraceletMAC", MAC)
                .putBoolean("pref_connectedBraceletIsBound", true).commit();
        service.connectDevice(MAC);
        // The service's GATT gives the device. connect then attaches the peer to the newest
        // connection to it and reports it connected.
        connect(service.bluetoothGatt.getDevice(), peer);
        // discovery, then the settings the service sends on connecting (2.0 to 3.0 s)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        return service;
    }

    @Test
    public void braceletBloodPressureIsTheLastReadingOfThe30Seconds() throws Exception {
        BraceletPeer peer = new BraceletPeer();
        peer.heartRate = 80;
        connectedBracelet(peer);
        BloodPressureActivity activity = Robolectric.buildActivity(BloodPressureActivity.class).setup().get();
        activity.bloodPressureViewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        // sqOptionThird becomes non-zero once the screen has its survey, and the start button is
        // pressed only after that.
        settle(() -> activity.sqOptionThird != 0);

        activity.findViewById(R.id.btn_act_blood_pressure_start_bpm).performClick();
        assertTrue(peer.measuring);
        // 31 s of virtual main-looper time covers the 30 s measurement window, so the screen stops
        // and keeps its last reading.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // Three answers are expected: systolic, diastolic and heart rate.
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 3);

        // sbp = (int) f(80) - (int) f(70) + 120 with f(x) = (0.0318x + 5.12) / 0.05852, dia = (int) (sbp * 0.4 / 0.62)
        assertEquals(java.util.Arrays.asList(java.util.Arrays.asList("125", "80", "80")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements WHERE person_UUID = ?", UUID));
        // With heartRate 80: f(80) = 7.664 / 0.05852 ≈ 130.96, giving 130, and f(70) = 7.346 /
        // 0.05852 ≈ 125.53, giving 125. So sbp = 130 - 125 + 120 = 125, and dia = (int) (50 /
        // 0.62) = (int) 80.6 = 80. targetSysLow is passed as the survey id.
        assertAnswers(activity.targetSysLow, "125", "80", "80");
        // false once the screen has stopped the bracelet's measurement after the window.
        assertFalse(peer.measuring);
    }

    @Test
    public void braceletHeartRateIsSavedWithItsType3Answers() throws Exception {
        BraceletPeer peer = new BraceletPeer();
        peer.heartRate = 77;
        connectedBracelet(peer);
        HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
        activity.viewModel.surveyRepository2.getSurveys(true); // the device surveys, as the home screen fetches them
        // questionId becomes non-zero once the heart-rate survey is loaded.
        settle(() -> activity.questionId != 0);

        activity.findViewById(R.id.btn_act_heartbeat_rate_start_hrm).performClick();
        assertTrue(peer.measuring);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // The answer and the measurement are written separately, so the wait needs both.
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 1 && !rows("SELECT * FROM hr_measurements").isEmpty());

        assertEquals("77", rows("SELECT heartbeat_rate FROM hr_measurements WHERE person_UUID = ?", UUID).get(0).get(0));
        // One encounter, for survey 5 and of type 3. This differs from the type 2 that
        // assertAnswers expects for blood pressure.
        assertEquals(java.util.Arrays.asList(java.util.Arrays.asList("5", "3")), rows("SELECT survey_id, type FROM survey_encounters"));
        // The reading must reach the server as the JSON string "77".
        assertTrue(server.held("encounters").toString().contains("\"77\""));
        // The dialog text doubles as the failure message, so a mismatch shows what the screen
        // said.
        assertTrue(dialogMessage(), dialogMessage().contains("77"));
        assertFalse(peer.measuring);
    }

    @Test
    public void stepsOfTheDayAreStoredAfterTheTimeSync() throws Exception {
        BraceletPeer peer = new BraceletPeer();
        // The two slots 1200 and 300 sum to the 1500 steps the stored row must hold.
        peer.stepsBySlot = new int[]{1200, 300};
        connectedBracelet(peer);
        prefs.edit().putInt("pref_currentPersonHeight", 165).putInt("pref_currentPersonWeight", 60).commit();
        Robolectric.buildActivity(StepCountActivity.class).setup();
        settle(() -> !rows("SELECT * FROM sc_measurements").isEmpty());

        // MINUTES.between truncates, so 0 means the peer's clock is under a minute from now. That
        // is, the app set the bracelet's time before storing steps.
        assertEquals(0, java.time.temporal.ChronoUnit.MINUTES.between(peer.clock, java.time.LocalDateTime.now()));
        assertEquals("1500", rows("SELECT steps FROM sc_measurements WHERE person_UUID = ?", UUID).get(0).get(0));
    }

    @Test
    public void calibrationKeepsTheMeasuredHeartRateWithTheGivenPressures() throws Exception {
        BraceletPeer peer = new BraceletPeer();
        peer.heartRate = 66;
        ZhBraceletService service = connectedBracelet(peer);
        android.content.Intent intent = new android.content.Intent(app, BraceletCalibrationActivity.class)
                .putExtra("setSystolicPressure", 118).putExtra("setDiastolicPressure", 77);
        BraceletCalibrationActivity activity = Robolectric.buildActivity(BraceletCalibrationActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_act_bracelet_calibration_start_hrm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));

        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // service.prefs is the service's own preference store, separate from the app's prefs,
        // which receive the diastolic value.
        assertEquals(66, service.prefs.getPrefs().getInt("user_calibration_hr", 0));
        assertEquals(118, service.prefs.getPrefs().getInt("user_calibration_sbp", 0));
        assertEquals(77, prefs.getInt("pref_braceletSetDP", 0));
    }

    @Test
    public void pairingABraceletConnectsItAndStoresIt() throws Exception {
        // The service is bound but nothing is connected, so any GATT connection must come from the
        // pairing screen.
        boundService();
        ScanBraceletActivity activity = Robolectric.buildActivity(ScanBraceletActivity.class).setup().get();
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("ZH_B1_0042");
        // The callback list is copied, so a callback that stops scanning and unregisters cannot
        // change the list being iterated.
        for (android.bluetooth.BluetoothAdapter.LeScanCallback callback : new java.util.ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            callback.onLeScan(device, -50, new byte[0]);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.widget.ListView list = activity.findViewById(R.id.lv_scan_device_activity_found_devices);
        // populateItems builds the item views, so that performItemClick(0) picks the first found
        // device.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);

        // Choosing the device opens exactly one GATT connection.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertEquals("ZH_B1_0042", prefs.getString("pref_connectedBraceletName", null));
        assertEquals(MAC, prefs.getString("pref_connectedBraceletMAC", null));
        assertTrue(prefs.getBoolean("pref_connectedBraceletIsBound", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void braceletSettingsWriteTheLightOnLiftCommandAndDisconnect() throws Exception {
        ZhBraceletService service = connectedBracelet(new BraceletPeer());
        BluetoothGatt gatt = service.bluetoothGatt;
        BraceletSettingsActivity activity = Robolectric.buildActivity(BraceletSettingsActivity.class).setup().get();

        CompoundButton lightOnLift = activity.findViewById(R.id.switch_act_bracelet_settings_light_screen_on_hand_lift);
        // Flips whatever state the switch starts in, so the test does not rely on the stored
        // default.
        lightOnLift.setChecked(!lightOnLift.isChecked());
        // The default passed is the opposite of the expected value, so a missing pref fails.
        assertEquals(lightOnLift.isChecked(), prefs.getBoolean("pref_braceletLightScreenOnHandLift", !lightOnLift.isChecked()));
        // The last bytes written to the GATT must equal the command built for 1 when on, or 0 when
        // off.
        assertArrayEquals(BraceletCommands.buildTypeCommand(lightOnLift.isChecked() ? 1 : 0), shadowOf(gatt).getLatestWrittenBytes());

        activity.findViewById(R.id.btn_bracelet_activity_disconnect_bracelet).performClick();
        TensiometerScreensTest.confirm();
        // The service blanks ble_mac to an empty string, while the app's prefs drop the MAC key
        // and clear the bound flag.
        assertEquals("", service.prefs.getPrefs().getString("ble_mac", null));
        assertFalse(prefs.getBoolean("pref_connectedBraceletIsBound", true));
        assertFalse(prefs.contains("pref_connectedBraceletMAC"));
        assertTrue(!shadowOf(gatt).isConnected());
    }
}
