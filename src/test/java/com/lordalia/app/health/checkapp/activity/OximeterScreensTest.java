/*
 * Drives the pulse oximeter screens under Robolectric: the generic SPP oximeter, the Biolight and
 * Valberia ones, the scan screen and the history date. A DeviceSession, made before each test and
 * closed after it, supplies prefs, row counts and the server. Each flow binds a device through its
 * name/MAC/bound preferences, builds the screen and loads the surveys. It then waits for the
 * survey or question ids, presses a start or sync button and answers the scan or connection with a
 * peer. The assertions wait with settle for the measurement rows, answers, encounters and fill-out
 * counts, and for the results or hypoxemia dialogs.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import peers.devices.BiolightOximeterPeer;
import peers.devices.OximeterSppPeer;
import peers.devices.ValberiaOximeterPeer;

@RunWith(RobolectricTestRunner.class)
public class OximeterScreensTest {
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("9990001112");
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    /**
     * Binds an SPP oximeter and seeds it with one reading 5 minutes old, carrying this SpO2 and a
     * pulse of 71. It opens the screen, presses sync and advertises the device; the caller waits
     * for the outcome.
     */
    private BloodOxygenPercentageActivity syncWith(int spo2) throws Exception {
        BluetoothDevice device = DeviceSession.device("SpO2 Oxi", "00:11:22:33:44:66");
        session.prefs.edit().putString("pref_connectedPulseOximeterName", "SpO2 Oxi")
                .putString("pref_connectedPulseOximeterMAC", device.getAddress())
                .putBoolean("pref_connectedPulseOximeterIsBound", true).commit();
        OximeterSppPeer peer = new OximeterSppPeer(device);
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, -5);
        peer.readings.add(new OximeterSppPeer.Reading(time, spo2, 71));
        peer.start();
        BloodOxygenPercentageActivity activity = Robolectric.buildActivity(BloodOxygenPercentageActivity.class).setup().get();
        activity.viewModel.personRepository.getSurveys(true); // as the home screen fetched them
        // Waits until surveyId is set before the sync is pressed.
        assertTrue(DeviceSession.settle(() -> activity.surveyId != 0));
        activity.findViewById(R.id.btn_act_bop_synchronize_data).performClick();
        // The sync click registered an LE scan, and its first callback is used to report the
        // device.
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        DeviceSession.advertise(scan, device);
        return activity;
    }

    @Test
    public void aStoredReadingIsSavedWithItsAnswersAndReported() throws Exception {
        BloodOxygenPercentageActivity activity = syncWith(97);
        String success = activity.getString(R.string.msg_act_bop_ble_pulse_oximeter_sync_success);
        // The success dialog signals that the sync is done; the rows are checked after it.
        assertTrue(DeviceSession.settle(() -> success.equals(DeviceSession.dialogMessage())));
        assertEquals(1, session.count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 97 AND heartbeat_rate = 71"));
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM survey_encounters WHERE is_from_device = 1") == 1));
        // One fill-out count row for the single saved reading.
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM people_surveys_fill_out_counts") == 1));
    }

    @Test
    public void aLowReadingAsksForASecondMeasurement() throws Exception {
        BloodOxygenPercentageActivity activity = syncWith(82);
        // After the low 82 reading, the screen keeps latestMeasurement and drops the connection
        // before asking for a second measurement.
        assertTrue(DeviceSession.settle(() -> activity.latestMeasurement != null && !activity.connectedToOximeter));
        // Advancing the main looper 3 seconds lets the delayed steps after the disconnect run, so
        // the flag and the dialog exist.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(session.prefs.getBoolean("pref_2ndBOPMEnabled", false));
        assertEquals(activity.getString(R.string.msg_act_bopm_2nd_measurement_requested_hypoxemia), DeviceSession.dialogMessage());
    }

    @Test
    public void tappingAFoundOximeterBindsIt() throws Exception {
        BloodOxygenPercentageActivity screen = Robolectric.buildActivity(BloodOxygenPercentageActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.action_start_device_scan);
        // The scan screen is opened for a result and built from that same intent.
        Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
        ScanPulseOximeterActivity activity = Robolectric.buildActivity(ScanPulseOximeterActivity.class, scan).setup().get();
        ScanCallback callback = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        DeviceSession.advertise(callback, DeviceSession.device("Thermo", "00:11:22:33:44:01"));
        // Two devices are advertised but only one is listed, so the screen leaves the Thermo
        // device out.
        DeviceSession.advertise(callback, DeviceSession.device("SpO2 Oxi", "00:11:22:33:44:66"));
        ListView list = activity.findViewById(R.id.lv_act_scan_pulse_oximeter_found_devices);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("00:11:22:33:44:66", session.prefs.getString("pref_connectedPulseOximeterMAC", null));
        assertTrue(session.prefs.getBoolean("pref_connectedPulseOximeterIsBound", false));
        // The chosen device also goes back in the result intent as btDevice.
        assertEquals("00:11:22:33:44:66", ((BluetoothDevice) shadowOf(activity).getResultIntent().getParcelableExtra("btDevice")).getAddress());
    }

    @Test
    public void theHistoryMovesByDay() throws Exception {
        BloodOxygenPercentageActivity activity = Robolectric.buildActivity(BloodOxygenPercentageActivity.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Moving back one day from today gives yesterday, shown in dd/MM/yyyy, for example across
        // a month end.
        activity.setPreviousDay(null); // the "previous day" button's onClick
        assertEquals(day.format(yesterday.getTime()), ((TextView) activity.findViewById(R.id.tv_act_bop_picked_date)).getText().toString());
    }

    @Test
    public void aBiolightReadingIsSavedWhenTheFingerIsOut() throws Exception {
        String mac = "00:11:22:33:44:B7";
        session.prefs.edit().putBoolean("pref_connectedPulseOximeterBiolightIsBound", true)
                .putString("pref_connectedPulseOximeterBiolightMAC", mac).commit();
        BloodOxygenPercentageBiolightActivity activity = Robolectric.buildActivity(BloodOxygenPercentageBiolightActivity.class).setup().get();
        activity.viewModel.personRepository.getSurveys(true); // as the home screen fetched them
        assertTrue(DeviceSession.settle(() -> activity.surveyId != 0));
        activity.findViewById(R.id.btn_act_bopbl_start_bopm).performClick();
        BiolightOximeterPeer peer = new BiolightOximeterPeer();
        peer.spo2 = 96;
        peer.heartRate = 74;
        // The device is advertised as BLT_M70C at the bound MAC and connected to the peer that
        // reports 96 and 74.
        DeviceScreenSession.connect(DeviceScreenSession.advertise(mac, "BLT_M70C"), peer);
        peer.measure(3);
        String results = activity.getString(R.string.msg_dialog_measurement_results_blood_oxygen_percentage, 96, 74);
        // The results dialog, formatted with 96 and 74, is awaited because the save follows the
        // peer's measurement.
        assertTrue(DeviceSession.settle(() -> results.equals(DeviceSession.dialogMessage())));
        assertEquals(1, session.count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 96 AND heartbeat_rate = 74"));
        // of the person's blood pressure (2), glucose (3) and oximetry (4) surveys, the oximetry one
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM survey_encounters WHERE is_from_device = 1 AND survey_id = 4") == 1));
        // 2 means one answer per question: 401 with 96 and 402 with 74.
        assertTrue(DeviceSession.settle(() -> answers("96", "74") == 2));
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM people_surveys_fill_out_counts") == 1));
        // The screen drops the connection after saving.
        assertTrue(!activity.oximeterConnected);
    }

    /** Answers to the oximetry survey's SpO2 (401) and heart-rate (402) questions with these values. */
    private int answers(String spo2, String heartRate) throws Exception {
        // SQL binds AND tighter than OR, so each value is matched only against its own question
        // id; a correct save gives 2.
        return session.count("SELECT * FROM survey_question_answers WHERE question_id = 401 AND answer_value = ?"
                + " OR question_id = 402 AND answer_value = ?", spo2, heartRate);
    }

    /**
     * Used for both the bound preference and the advertised device, so they match.
     */
    static final String VALBERIA_MAC = "00:11:22:33:44:C9";

    /** The Valberia screen with the oximeter bound; the start button pressed, the oximeter (a BLE device) found and connected to the peer. */
    private BloodOxygenPercentageValberiaActivity valberia(int button, ValberiaOximeterPeer peer) throws Exception {
        session.prefs.edit().putBoolean("pref_connectedPulseOximeterValberiaIsBound", true)
                .putString("pref_connectedPulseOximeterValberiaMAC", VALBERIA_MAC).commit();
        BloodOxygenPercentageValberiaActivity activity = Robolectric.buildActivity(BloodOxygenPercentageValberiaActivity.class).setup().get();
        activity.measurementViewModel.personRepository.getSurveys(true); // as the home screen fetched them
        // Waits until both question ids are set before the button is pressed.
        assertTrue(DeviceSession.settle(() -> activity.oxygenQuestionId != 0 && activity.heartRateQuestionId != 0));
        activity.findViewById(button).performClick();
        BluetoothDevice device = DeviceSession.device("SpO201-0042", VALBERIA_MAC);
        // Typed as an LE device before it is advertised.
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        ScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        DeviceSession.advertise(scan, device);
        // The peer is connected right after the advertisement, so the screen's GATT session
        // reaches it.
        DeviceScreenSession.connect(device, peer);
        return activity;
    }

    @Test
    public void aValberiaLiveReadingIsSavedWhenTheFingerIsOut() throws Exception {
        ValberiaOximeterPeer peer = new ValberiaOximeterPeer();
        peer.spo2 = 95;
        peer.heartRate = 77;
        BloodOxygenPercentageValberiaActivity activity = valberia(R.id.btn_act_bopct_start_bopm, peer);
        // Waits for the peer to be in live mode before it measures.
        assertTrue(DeviceSession.settle(() -> peer.live));
        peer.measure(3);
        String results = activity.getString(R.string.msg_dialog_measurement_results_blood_oxygen_percentage, 95, 77);
        assertTrue(DeviceSession.settle(() -> results.equals(DeviceSession.dialogMessage())));
        assertEquals(1, session.count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 95 AND heartbeat_rate = 77"));
        assertTrue(DeviceSession.settle(() -> answers("95", "77") == 2));
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM people_surveys_fill_out_counts") == 1));
        // communicating returning to false marks the end of the exchange.
        assertTrue(DeviceSession.settle(() -> !activity.communicating));
    }

    @Test
    public void aLowValberiaReadingKeepsItsSecondMeasurementPending() throws Exception {
        ValberiaOximeterPeer peer = new ValberiaOximeterPeer();
        peer.spo2 = 82;
        BloodOxygenPercentageValberiaActivity activity = valberia(R.id.btn_act_bopct_start_bopm, peer);
        assertTrue(DeviceSession.settle(() -> peer.live));
        peer.measure(3);
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 82") == 1
                && !activity.communicating));
        // The same 3-second advance as in the SPP case lets the hypoxemia dialog show.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.msg_act_bopm_2nd_measurement_requested_hypoxemia), DeviceSession.dialogMessage());
        // the key the home screen routes back to this screen by, and a reopened screen still asks for it
        assertTrue(session.prefs.getBoolean("pref_2ndBOPCTMEnabled", false));
        assertTrue(Robolectric.buildActivity(BloodOxygenPercentageValberiaActivity.class).setup().get().secondMeasurementRequested);
    }

    @Test
    public void aValberiaSyncStoresEveryRecord() throws Exception {
        ValberiaOximeterPeer peer = new ValberiaOximeterPeer();
        LocalDateTime now = LocalDateTime.now().withNano(0);
        // Twelve records, from 120 down to 10 minutes back. For i = 12 the pulse is 72 and the
        // SpO2 is 90 + 12 % 8 = 94; for i = 1 they are 61 and 91.
        for (int i = 12; i > 0; i--) {
            peer.addRecord(now.minusMinutes(10 * i), 90 + i % 8, 60 + i);
        }
        BloodOxygenPercentageValberiaActivity activity = valberia(R.id.btn_act_bopct_synchronize_data, peer);
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM bop_measurements") == 12));
        // Recovers i as heartbeat_rate - 60 and checks the SpO2 formula on every row, so all 12
        // must match exactly.
        assertEquals(12, session.count("SELECT * FROM bop_measurements WHERE heartbeat_rate - 60 BETWEEN 1 AND 12"
                + " AND blood_oxygen_percentage = 90 + (heartbeat_rate - 60) % 8"));
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM survey_encounters WHERE is_from_device = 1 AND survey_id = 4") == 12));
        // After the sync the peer holds no records.
        assertTrue(peer.records.isEmpty());
        assertTrue(DeviceSession.settle(() -> !activity.communicating));
    }
}
