/*
 * Exercises the glucose screens for a person whose document does not start with 999. The history
 * test inserts two weeks of daily readings and checks that the list shows exactly the current week
 * so far, then the same weekdays of the week before. The sync tests mark a meter as bound and load
 * the device surveys. They press sync, advertise the meter and connect it to a device peer, then
 * wait until both the database rows and the posted encounters appear. A DeviceSession is created
 * before each test and closed after it, so gl_measurements starts empty every time.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.EditText;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import peers.devices.GlucoseMeterPeer;
import peers.devices.StandardGlucoseMeterPeer;

@RunWith(RobolectricTestRunner.class)
public class GlucoseScreensTest {
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("1012345678");
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    @Test
    public void theHistoryShowsTheWeekSoFarAndMovesByWeek() throws Exception {
        // The reading n days ago has level 100 + n, so each level identifies its day.
        for (int daysAgo = 0; daysAgo < 14; daysAgo++) { // a reading a day for two weeks, 100 today, 100 + n n days ago
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo);
            // Noon keeps every reading well inside its calendar day.
            day.set(Calendar.HOUR_OF_DAY, 12);
            GlucoseLevelMeasurement m = new GlucoseLevelMeasurement();
            m.setPersonUUID(session.uuid);
            m.setPersonDocumentId("1012345678");
            m.setTimestamp(day.getTime());
            m.setGlucoseLevel(100 + daysAgo);
            session.io(() -> { session.db.getGlucoseLevelDao().insert(m); return null; });
        }
        // Monday gives 1 and Sunday 7, which is the number of days of this week up to today. On a
        // Wednesday, days = 3, so the list must hold exactly 100, 101 and 102, the readings of 0,
        // 1 and 2 days ago.
        int days = java.time.LocalDate.now().getDayOfWeek().getValue(); // the week so far, from Monday
        GlucoseLevelActivity activity = Robolectric.buildActivity(GlucoseLevelActivity.class).setup().get();
        assertTrue(DeviceSession.settle(() -> shows(activity, 100, days)));
        activity.setPreviousWeek(null); // the "previous week" button's onClick
        // The previous week's matching weekdays are 7 to 7 + days - 1 days ago; on a Wednesday
        // that is levels 107, 108 and 109.
        assertTrue(DeviceSession.settle(() -> shows(activity, 107, days)));
    }

    /** Whether the list holds just the levels first, first + 1, … of the given number of days. */
    static boolean shows(GlucoseLevelActivity activity, int first, int days) {
        // A null list, meaning not loaded yet, counts as false. The comparison is on sets, so any
        // extra day fails it, while duplicate levels would go unnoticed.
        return activity.measurementAdapter.measurements != null && activity.measurementAdapter.measurements.stream()
                .map(GlucoseLevelMeasurement::getGlucoseLevel).collect(Collectors.toSet())
                .equals(IntStream.range(first, first + days).boxed().collect(Collectors.toSet()));
    }

    static final String MAC = "00:11:22:33:44:E1";

    /** The screen with the paired meter and the device surveys (as the home screen fetches them), offsets on. */
    GlucoseLevelActivity open(String name) throws Exception {
        // The name chooses the meter type the screen uses. The measured-value modification flag
        // turns on the offset field that the vendor test fills in.
        session.prefs.edit().putBoolean("pref_connectedGlucoseMeterIsBound", true).putString("pref_connectedGlucoseMeterMAC", MAC)
                .putString("pref_connectedGlucoseMeterName", name).putBoolean("pref_testingEnableMeasuredValueModification", true).commit();
        GlucoseLevelActivity activity = Robolectric.buildActivity(GlucoseLevelActivity.class).setup().get();
        activity.viewModel.surveyRepository.getSurveys(true);
        // Both fields must be non-zero before any sync can start, because the sync uses them.
        assertTrue(DeviceSession.settle(() -> activity.maxScanAttempts != 0 && activity.glucoseAnswerId != 0));
        return activity;
    }

    @Test
    public void vendorMeterSyncSavesEveryReadingWithTheOffsetThenClearsTheMemory() throws Exception {
        GlucoseLevelActivity activity = open("Finetest Lite");
        // The meter's clock starts a day behind; the assertion below checks that the sync sets it
        // to today.
        GlucoseMeterPeer peer = new GlucoseMeterPeer(LocalDateTime.now().minusDays(1));
        // Nanoseconds are dropped so the times match the device's whole-second record format.
        peer.addRecord(LocalDateTime.now().minusHours(3).withNano(0), 92, 1);
        peer.addRecord(LocalDateTime.now().minusHours(1).withNano(0), 128, 2);
        ((EditText) activity.findViewById(R.id.et_act_glucose_level_mod_glucose_level)).setText("5");
        sync(activity, peer);

        // Meal types 1 and 2 on the device are stored as measurement types 2 and 3, and both rows
        // must belong to the session's person.
        assertEquals(2, session.count("SELECT * FROM gl_measurements WHERE person_UUID = ? AND ((glucose_level = 97"
                + " AND measurement_type = 2) OR (glucose_level = 133 AND measurement_type = 3))", session.uuid));
        assertEquals(activity.getString(R.string.msg_act_gl_ble_glucose_meter_sync_success), DeviceSession.dialogMessage());
        assertEquals(LocalDateTime.now().getDayOfYear(), peer.clock.getDayOfYear());
        // One encounter is posted to the server for each of the two readings; they arrive
        // asynchronously, hence the wait.
        assertTrue(DeviceSession.settle(() -> session.server.held("encounters").size() == 2));
        String sent = session.server.held("encounters").toString(); // type 4, value and meal type as the survey's answers
        assertTrue(sent, sent.contains("\"name\":\"301\",\"value\":\"97\"") && sent.contains("\"name\":\"302\",\"value\":\"ANTES DE COMER\"")
                && sent.contains("\"name\":\"301\",\"value\":\"133\"") && sent.contains("\"type\":4"));
    }

    /** Presses sync; the meter advertises, is connected and runs the session until its memory is cleared. */
    void sync(GlucoseLevelActivity activity, GlucoseMeterPeer peer) throws Exception {
        // The count is taken before sync, because the peer's record list empties as the app clears
        // the meter's memory.
        int readings = peer.records.size();
        activity.findViewById(R.id.btn_act_glucose_level_synchronize_data).performClick();
        // The meter is advertised under the vendor name whatever name the screen was opened with;
        // the device returned is the one the peer serves.
        DeviceScreenSession.connect(DeviceScreenSession.advertise(MAC, "Finetest Lite"), peer);
        // The table starts empty in each session, so an unfiltered row count equal to the number
        // of readings means every reading was saved.
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM gl_measurements") == readings && peer.records.isEmpty()));
    }

    @Test
    public void aLowReadingOpensTheRequiredSurveyAfterThreeSeconds() throws Exception {
        GlucoseLevelActivity activity = open("VivaChek");
        GlucoseMeterPeer peer = new GlucoseMeterPeer(LocalDateTime.now());
        // A level of 62, read 5 minutes ago, with meal type 0.
        peer.addRecord(LocalDateTime.now().minusMinutes(5).withNano(0), 62, 0);
        sync(activity, peer);
        // Advances the main looper's clock by 3 s, so delayed posted work runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        android.content.Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyDetailActivity.class.getName(), survey.getComponent().getClassName());
        // The survey opens with type 18 and cannot be cancelled.
        assertEquals(18, survey.getIntExtra("surveyType", 0));
        assertTrue(!survey.getBooleanExtra("isCancellable", true));
    }

    @Test
    public void standardMeterSyncSavesTheLastReading() throws Exception {
        // The standard meter path additionally needs the Bluetooth scan and connect permissions.
        shadowOf(session.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        GlucoseLevelActivity activity = open("Glucose meter");
        StandardGlucoseMeterPeer peer = new StandardGlucoseMeterPeer();
        // Two readings, 7 200 000 ms (2 h) and 3 600 000 ms (1 h) old; only the newer one, 104, is
        // expected to be saved.
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 7200000L), 150);
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 3600000L), 104);
        activity.findViewById(R.id.btn_act_glucose_level_synchronize_data).performClick();
        BluetoothDevice device = null;
        // The advertisement is repeated until a GATT client is attached to the device, which shows
        // some scan has connected. The loop is capped at 200 rounds of 50 ms.
        for (int i = 0; i < 200 && device == null; i++) { // the app's scan, then the Rx client's scan on its own thread
            BluetoothDevice advertised = DeviceScreenSession.advertise(MAC, "Glucose meter");
            if (!shadowOf(advertised).getBluetoothGatts().isEmpty()) device = advertised;
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DeviceScreenSession.connect(device, peer);
        // Each round sleeps 50 ms and advances the looper clock by 50 ms, so delayed commands can
        // run; the loop stops at the first saved row or after 200 rounds.
        for (int i = 0; i < 200 && session.count("SELECT * FROM gl_measurements") == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the command goes 100 ms after the setup
        }

        // Only the newest reading is stored: 104 is present, and the earlier count loop stops at
        // the first row.
        assertEquals(1, session.count("SELECT * FROM gl_measurements WHERE person_UUID = ? AND glucose_level = 104", session.uuid));
        assertTrue(DeviceSession.settle(() -> session.server.held("encounters").toString().contains("\"name\":\"301\",\"value\":\"104\"")));
    }
}
