/*
 * Drives the blood pressure screens for three kinds of tensiometer against simulated peers. It
 * relies on the prefs, database rows and Bluetooth helpers inherited from DeviceScreenSession.
 * Most tests store the bound flag and address under the screen's pref prefix before the activity
 * is built, click a start or sync button, advertise the device, hand it a peer, and then check
 * bp_measurements and survey_question_answers. Wrist screens are opened through openWrist and talk
 * to the peer made by wrist. The generic meter is driven by generic. The programmed-measurement
 * screen uses exchange, which lets one link close before the next starts.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.os.Handler;
import android.os.Looper;

import com.lordalia.app.health.checkapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.List;

import peers.devices.GenericTensiometerPeer;
import peers.devices.LdTensiometerPeer;
import peers.devices.WristTensiometerPeer;

/** The tensiometer screens: a reading from each kind of device, a memory sync, pairing. */
@RunWith(RobolectricTestRunner.class)
public class TensiometerScreensTest extends DeviceScreenSession {

    @Test
    public void ldTensiometerReadingIsSavedWithItsAnswers() throws Exception {
        String mac = "00:11:22:33:44:A1";
        // The pairing prefs are committed before the activity is built, so they are already in
        // place when the screen is created.
        prefs.edit().putBoolean("pref_connectedBLETensiometerIsBound", true).putString("pref_connectedBLETensiometerMAC", mac).commit();
        BloodPressureBleTensiometerActivity activity = Robolectric.buildActivity(BloodPressureBleTensiometerActivity.class).setup().get();
        // The answers checked at the end belong to survey questions, so the surveys are fetched
        // here and a nonzero pulseQuestionId is taken as the sign that they have loaded.
        activity.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        settle(() -> activity.pulseQuestionId != 0);
        // Start is clicked before the device advertises, so the screen is already waiting when the
        // peer's reading arrives.
        activity.findViewById(R.id.btn_act_bpbt_start_bpm).performClick();
        LdTensiometerPeer peer = new LdTensiometerPeer();
        peer.systolic = 128;
        peer.diastolic = 84;
        peer.pulse = 66;
        BluetoothDevice device = advertise(mac, "LD-575");
        connect(device, peer);
        // Three answer rows, one each for systolic, diastolic and pulse, mark the end of the save.
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 3);

        assertEquals(Arrays.asList(Arrays.asList("128", "84", "66")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements WHERE person_UUID = ?", UUID));
        // The peer counts acknowledgements, and exactly one means this single reading was
        // confirmed once.
        assertEquals(1, peer.acknowledged);
        assertAnswers(activity.surveyId, "128", "84", "66");
        assertTrue(dialogMessage(), dialogMessage().contains("128"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text and buttons measured as drawn, so the list gets the height left to it
    public void wristTensiometerMeasuresAfterSettingItsClock() throws Exception {
        BloodPressureWristTensiometerActivity activity = openWrist();
        activity.findViewById(R.id.btn_act_bpwt_start_bpm).performClick();
        // The peer's clock starts three hours behind, so finding it within the current minute
        // later shows the app set it.
        WristTensiometerPeer peer = wrist(LocalDateTime.now().minusHours(3));
        peer.systolic = 131;
        peer.diastolic = 86;
        peer.pulse = 75;
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 3);

        // ChronoUnit.MINUTES.between truncates, so 0 means the peer clock lies within a minute of
        // now.
        assertEquals(0, ChronoUnit.MINUTES.between(peer.clock, LocalDateTime.now()));
        assertEquals(Arrays.asList(Arrays.asList("131", "86", "75")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements WHERE person_UUID = ?", UUID));
        assertAnswers(activity.recordTag1, "131", "86", "75");
        String today = activity.getString(R.string.lbl_latest_measurement, java.time.LocalDate.now().toString());
        // The label is matched on its prefix, built from lbl_latest_measurement and today's ISO
        // date, because more text may follow the date.
        settle(() -> activity.latestMeasurementDateView.getText().toString().startsWith(today)); // Room's query runs again after the save
        String latest = activity.latestMeasurementDateView.getText().toString(); // today's reading
        assertTrue(latest, latest.startsWith(today));
        assertTrue(dialogMessage(), dialogMessage().contains("131"));
        // Idling lets the RecyclerView lay out the new row before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.rv_bpwt)).getChildCount()); // the day's row shows
    }

    @Test
    public void aHighReadingAsksForASecondOneAndASecondHighReadingOpensTheLockedHypertensionSurvey() throws Exception {
        // The extra survey of type 17 is marked active and linked to the first person, so there is
        // a follow-up survey for a second high reading to open.
        serve(data -> { // a high blood pressure follow-up survey (type 17) for Ana
            data.getAsJsonArray("surveys").add(com.google.gson.JsonParser.parseString("{\"id\": 17, \"name\": \"Seguimiento hipertension\","
                    + " \"type\": 17, \"is_active\": true, \"fill_out_limit\": 0, \"category_name\": \"Mediciones\", \"querylist\": [], \"code\": []}"));
            data.getAsJsonArray("people").get(0).getAsJsonObject().getAsJsonArray("encuestas").add(17);
        });
        BloodPressureWristTensiometerActivity activity = openWrist();
        // The test waits for a nonzero surveyId so the screen has its surveys before the first
        // reading comes in.
        settle(() -> activity.surveyId != 0);
        WristTensiometerPeer peer = wrist(LocalDateTime.now());
        peer.systolic = 162;
        peer.diastolic = 88;
        activity.findViewById(R.id.btn_act_bpwt_start_bpm).performClick();
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(() -> rows("SELECT * FROM bp_measurements").size() == 1);
        // Three seconds of looper time let delayed main-thread work run before the flag and the
        // dialog are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The flag set after the first high reading, 162 systolic, marks that the next reading
        // counts as the second one.
        assertTrue(prefs.getBoolean("pref_2ndBPMBLEWristTensiometerEnabled", false));
        assertEquals(activity.getString(R.string.msg_act_bpm_2nd_measurement_requested_hypertension), dialogMessage());

        // Only systolic changes. 158 is still high, so with the flag set this reading opens the
        // follow-up survey instead of asking again.
        peer.systolic = 158;
        activity.findViewById(R.id.btn_act_bpwt_start_bpm).performClick();
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.content.Intent survey = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurveyDetailActivity.class.getName(), survey.getComponent().getClassName());
        // The extras name survey 17 of type 17, and isCancellable false keeps the user in the
        // survey.
        assertEquals(Arrays.asList(17, 17, "Seguimiento hipertension", false), Arrays.asList(survey.getIntExtra("surveyId", 0),
                survey.getIntExtra("surveyType", 0), survey.getStringExtra("surveyName"), survey.getBooleanExtra("isCancellable", true)));
        // The flag is removed once the pair of readings has opened the survey.
        assertTrue(!prefs.contains("pref_2ndBPMBLEWristTensiometerEnabled"));
    }

    @Test
    public void anOlderPersonsReadingBetweenTheTwoSystolicLimitsAsksForNoSecondOne() throws Exception {
        // The birthday is committed before openWrist, so the screen judges the reading by this
        // age.
        prefs.edit().putString("pref_currentPersonBirthday", "1950-03-14").commit(); // past the age threshold of 60
        BloodPressureWristTensiometerActivity activity = openWrist();
        WristTensiometerPeer peer = wrist(LocalDateTime.now());
        peer.systolic = 145; // above the limit of 140 for the younger, not above the 150 for the older
        peer.diastolic = 85;
        activity.findViewById(R.id.btn_act_bpwt_start_bpm).performClick();
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(() -> rows("SELECT * FROM bp_measurements").size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        // No flag means no second reading was requested, while the dialog still reports the 145
        // reading.
        assertTrue(!prefs.contains("pref_2ndBPMBLEWristTensiometerEnabled"));
        assertTrue(dialogMessage(), dialogMessage().contains("145"));
    }

    @Test
    public void wristTensiometerSyncSavesEveryRecordThenDeletesTheHistory() throws Exception {
        BloodPressureWristTensiometerActivity activity = openWrist();
        WristTensiometerPeer peer = wrist(LocalDateTime.now());
        // The loop runs for hours 2 and then 1, adding times two hours and one hour back, cut to
        // whole minutes.
        for (int hours = 2; hours > 0; hours--) {
            peer.recordTimes.add(LocalDateTime.now().minusHours(hours).withSecond(0).withNano(0));
        }
        peer.records.add(new int[]{118, 76, 64});
        peer.records.add(new int[]{124, 79, 70});
        activity.findViewById(R.id.btn_act_bpwt_start_data_sync).performClick();
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        // The test waits for both the saved rows and the peer's emptied record list, so it covers
        // the deletion that follows the save.
        settle(() -> rows("SELECT * FROM bp_measurements").size() >= 2 && peer.records.isEmpty());

        assertEquals(Arrays.asList(Arrays.asList("118", "76", "64"), Arrays.asList("124", "79", "70")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements ORDER BY timestamp"));
        assertTrue(peer.records.isEmpty());
    }

    @Test
    public void wristSettingsSyncTheClockDeleteTheHistoryAndOpenTheProgrammedMeasurements() throws Exception {
        // The settings screen reads the same wrist pairing prefs as the measurement screen, so
        // they are written first.
        prefs.edit().putBoolean("pref_connectedWristTensiometerIsBound", true).putString("pref_connectedWristTensiometerMAC", WRIST_MAC).commit();
        WristTensiometerSettingsActivity activity = Robolectric.buildActivity(WristTensiometerSettingsActivity.class).setup().get();
        WristTensiometerPeer peer = wrist(LocalDateTime.now().minusDays(1));
        activity.findViewById(R.id.cv_act_wts_date_time_sync).performClick();
        // The card asks for confirmation first, and the peer is advertised only after it is
        // accepted.
        confirm();
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        // The peer's clock starts a day behind, so a zero-minute gap shows the sync reached it.
        settle(() -> ChronoUnit.MINUTES.between(peer.clock, LocalDateTime.now()) == 0);
        assertEquals(0, ChronoUnit.MINUTES.between(peer.clock, LocalDateTime.now()));

        // One record is put on the peer so that its emptied list proves the delete command
        // arrived.
        peer.records.add(new int[]{118, 76, 64});
        peer.recordTimes.add(LocalDateTime.now());
        activity.findViewById(R.id.cv_act_wts_delete_measurement_data).performClick();
        confirm();
        // Each card action uses a link of its own, so the peer is advertised again.
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(peer.records::isEmpty);
        assertTrue(peer.records.isEmpty());

        // The last card only starts the programmed-measurements screen, so only the started
        // intent's class is checked.
        activity.findViewById(R.id.cv_act_wts_start_wtpm_activity).performClick();
        assertEquals(WristTensiometerProgrammedMeasurementsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void programmedMeasurementsAreLoadedAddedReplacedAndAutoMeasurementSwitchedOff() throws Exception {
        prefs.edit().putBoolean("pref_connectedWristTensiometerIsBound", true).putString("pref_connectedWristTensiometerMAC", WRIST_MAC).commit();
        WristTensiometerPeer peer = wrist(LocalDateTime.now());
        // Each array is start hour, start minute, end hour, end minute and interval, as periods
        // reads them back. For example, {8, 0, 9, 30, 60} gives "8:00-9:30-60".
        peer.periods.add(new int[]{8, 0, 9, 30, 60});
        peer.periods.add(new int[]{12, 30, 13, 0, 30});
        peer.autoMeasurement = true;
        WristTensiometerProgrammedMeasurementsActivity activity =
                Robolectric.buildActivity(WristTensiometerProgrammedMeasurementsActivity.class).setup().get();
        // The first link loads the stored periods and the switch state into the screen.
        exchange(activity, peer, () -> activity.measurements.size() == 2);
        assertTrue(activity.autoMeasurementSwitch.isChecked());
        assertEquals(Arrays.asList("8:00-9:30-60", "12:30-13:00-30"), periods(activity.measurements));

        shadowOf(activity).clickMenuItem(R.id.action_add_wtpm);
        addPeriod(2, 0, 4, 1, 1); // 2:00 PM to 4:30 PM every 60 minutes, the third of three
        // The pm index of 1 and minute index of 1 turn 2 and 4 into 14:00 and 16:30, which is why
        // "14:00-16:30-60" is expected.
        exchange(activity, peer, () -> activity.measurements.size() == 3);
        assertEquals(Arrays.asList("8:00-9:30-60", "12:30-13:00-30", "14:00-16:30-60"), periods(activity.measurements));

        shadowOf(activity).clickMenuItem(R.id.action_add_wtpm); // three are set: the warning, then a new first and only one
        confirm();
        addPeriod(7, 0, 8, 1, 0); // 7:00 AM to 8:30 AM every 60 minutes, the only one
        // The confirmed replacement leaves a single period, both on the screen and on the peer.
        exchange(activity, peer, () -> activity.measurements.size() == 1);
        assertEquals(Arrays.asList("7:00-8:30-60"), periods(activity.measurements));
        assertEquals(1, peer.periods.size());

        activity.autoMeasurementSwitch.performClick();
        // The switch change goes out on a new link, and exchange returns once the peer's flag is
        // off and the link is closed.
        exchange(activity, peer, () -> !peer.autoMeasurement);
        assertTrue(!peer.autoMeasurement && !activity.autoMeasurementSwitch.isChecked());
    }

    /** Fills in the add-period dialog (hours 1-12, minute index 0/1 = :00/:30, pm 0/1, interval index 1 = 60 min) and accepts it. */
    static void addPeriod(int startHour, int startMinute, int endHour, int endMinute, int pm) {
        // The same pm index is set for start and end, so periods made here never cross noon. For
        // example, (7, 0, 8, 1, 0) yields "7:00-8:30-60".
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_start_hour)).setValue(startHour);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_start_minute)).setValue(startMinute);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_start_daytime)).setValue(pm);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_end_hour)).setValue(endHour);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_end_minute)).setValue(endMinute);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_end_daytime)).setValue(pm);
        ((android.widget.NumberPicker) dialog.findViewById(R.id.np_dialog_swtpm_interval)).setValue(1);
        // Accepting and then idling runs the dialog's listener before the test links to the peer.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One link to the wrist tensiometer from the programmed-measurements screen, run until done and closed. */
    static void exchange(WristTensiometerProgrammedMeasurementsActivity activity, WristTensiometerPeer peer, java.util.function.BooleanSupplier done)
            throws Exception {
        // The wait needs both done and a closed link, so the next connect never meets a link that
        // is still open.
        connect(advertise(WRIST_MAC, "BPW1-0042"), peer);
        settle(() -> done.getAsBoolean() && !activity.connected);
    }

    static List<String> periods(List<com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement> measurements) {
        List<String> out = new java.util.ArrayList<>();
        for (com.lordalia.app.health.checkapp.model.WristTensiometerProgrammedMeasurement m : measurements) {
            // %02d pads minutes, so 12, 30, 13, 0, 30 becomes "12:30-13:00-30".
            out.add(String.format("%d:%02d-%d:%02d-%d", m.getStartHour(), m.getStartMinutes(), m.getEndHour(), m.getEndMinutes(), m.getInterval()));
        }
        return out;
    }

    /**
     * The generic tests and the generic helper share this address, which the pairing test does not
     * use.
     */
    static final String GENERIC_MAC = "00:11:22:33:44:D5";

    @Test
    public void genericTensiometerReadingIsSavedWithItsAnswers() throws Exception {
        prefs.edit().putBoolean("pref_connectedTensiometerIsBound", true).putString("pref_connectedTensiometerMAC", GENERIC_MAC).commit();
        BloodPressureTensiometerActivity activity = Robolectric.buildActivity(BloodPressureTensiometerActivity.class).setup().get();
        activity.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        // A nonzero heartRateQuestionId shows the fetched surveys have given the screen its
        // question ids.
        settle(() -> activity.heartRateQuestionId != 0);
        GenericTensiometerPeer peer = new GenericTensiometerPeer(new java.util.Date());
        peer.systolic = 126;
        peer.diastolic = 82;
        peer.pulse = 68;
        activity.findViewById(R.id.btn_act_bpt_start_bpm).performClick();
        // generic keeps the link going until the three answer rows exist.
        generic(peer, () -> rows("SELECT * FROM survey_question_answers").size() >= 3);

        assertEquals(Arrays.asList(Arrays.asList("126", "82", "68")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements WHERE person_UUID = ?", UUID));
        assertAnswers(activity.surveyId, "126", "82", "68");
        // The buttons come back after the save. The test waits on the start button, then checks
        // both.
        settle(() -> activity.startMeasurementButton.isEnabled());
        assertTrue(activity.startMeasurementButton.isEnabled() && activity.startDataSyncButton.isEnabled()); // measuring again
    }

    @Test
    public void genericTensiometerSyncSavesEveryRecordThenClearsTheMemory() throws Exception {
        prefs.edit().putBoolean("pref_connectedTensiometerIsBound", true).putString("pref_connectedTensiometerMAC", GENERIC_MAC).commit();
        BloodPressureTensiometerActivity activity = Robolectric.buildActivity(BloodPressureTensiometerActivity.class).setup().get();
        GenericTensiometerPeer peer = new GenericTensiometerPeer(new java.util.Date());
        // 7200000 ms and 3600000 ms date the records two hours and one hour back, so ORDER BY
        // timestamp gives 118 before 124.
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 7200000L), 118, 76, 64, 0, 0);
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 3600000L), 124, 79, 70, 0, 0);
        activity.findViewById(R.id.btn_act_bpt_start_data_sync).performClick();
        generic(peer, () -> rows("SELECT * FROM bp_measurements").size() >= 2 && peer.records.isEmpty());

        assertEquals(Arrays.asList(Arrays.asList("118", "76", "64"), Arrays.asList("124", "79", "70")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements ORDER BY timestamp"));
        assertTrue(peer.records.isEmpty());
        // A hidden loading container is the screen's sign that the link stopped.
        settle(() -> activity.loadingContainer.getVisibility() == android.view.View.GONE);
        assertEquals(android.view.View.GONE, activity.loadingContainer.getVisibility()); // the link stopped
    }

    @Test
    public void genericTensiometerSyncSavesAnAverageRecordWithTheOthers() throws Exception {
        prefs.edit().putBoolean("pref_connectedTensiometerIsBound", true).putString("pref_connectedTensiometerMAC", GENERIC_MAC).commit();
        BloodPressureTensiometerActivity activity = Robolectric.buildActivity(BloodPressureTensiometerActivity.class).setup().get();
        GenericTensiometerPeer peer = new GenericTensiometerPeer(new java.util.Date());
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 7200000L), 118, 76, 64, 0, 0);
        peer.addRecord(new java.util.Date(System.currentTimeMillis() - 3600000L), 121, 78, 67, 0, 5); // the average flag (bit 7) over user 2
        activity.findViewById(R.id.btn_act_bpt_start_data_sync).performClick();
        generic(peer, () -> rows("SELECT * FROM bp_measurements").size() >= 2 && peer.records.isEmpty());

        // The record with the average flag is saved like the others and appears in time order.
        assertEquals(Arrays.asList(Arrays.asList("118", "76", "64"), Arrays.asList("121", "78", "67")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements ORDER BY timestamp"));
        assertTrue(peer.records.isEmpty());
    }

    /** The meter found by the app's LE scan and connected, the session run (2 s before detection) until done, the clock kept with real time. */
    void generic(GenericTensiometerPeer peer, java.util.function.BooleanSupplier done) throws Exception {
        boolean connected = false;
        // The loop runs at most 400 rounds of 50 ms, about 20 seconds, and stops as soon as done
        // holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            if (!connected) {
                // The device is advertised again each round until the app's scan has opened a GATT
                // to it.
                BluetoothDevice device = advertise(GENERIC_MAC, "TAIDOC TD3140");
                // The assignment inside the condition remembers that a GATT exists, so connect is
                // called only once.
                if (connected = !shadowOf(device).getBluetoothGatts().isEmpty()) connect(device, peer);
            }
            // Sleeping and idling the same 50 ms keeps looper time in step with the real time the
            // app's threads wait.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the app's threads sleep in real time
        }
    }

    /** Answers yes to the confirmation shown last. */
    static void confirm() {
        // The latest dialog may be a framework or an AppCompat AlertDialog, and getButton has no
        // common type, so each is cast on its own.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        (dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE)).performClick();
        // Idling runs the confirmation's listener before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The wrist tensiometer, answering each command once the app's write has returned, as the device does. */
    static WristTensiometerPeer wrist(LocalDateTime clock) {
        return new WristTensiometerPeer(clock) {
            @Override
            protected void onWrite(java.util.UUID characteristic, byte[] value) {
                // The peer's handling is posted to the main looper, so its reply only comes when
                // the looper runs, after the app's write call has returned.
                new Handler(Looper.getMainLooper()).post(() -> super.onWrite(characteristic, value));
            }
        };
    }

    /**
     * openWrist stores this address as bound and every wrist test advertises it, so the two always
     * match.
     */
    static final String WRIST_MAC = "00:11:22:33:44:B2";

    BloodPressureWristTensiometerActivity openWrist() throws Exception {
        prefs.edit().putBoolean("pref_connectedWristTensiometerIsBound", true).putString("pref_connectedWristTensiometerMAC", WRIST_MAC).commit();
        BloodPressureWristTensiometerActivity activity = Robolectric.buildActivity(BloodPressureWristTensiometerActivity.class).setup().get();
        // The wrist screen fetches through surveyRepository2. A nonzero recordTag4 is taken as the
        // sign that the surveys have loaded.
        activity.viewModel.surveyRepository2.getSurveys(true); // the device surveys, as the home screen fetches them
        settle(() -> activity.recordTag4 != 0);
        return activity;
    }

    @Test
    public void pairingAnLdTensiometerStoresIt() throws Exception {
        assertPaired(pick(ScanBLETensiometerActivity.class, R.id.lv_act_scan_wrist_tensiometer_found_devices, "00:11:22:33:44:C3", "LD-575"),
                "pref_connectedBLETensiometer", "00:11:22:33:44:C3", "LD-575");
    }

    @Test
    public void pairingAWristTensiometerStoresIt() throws Exception {
        assertPaired(pick(ScanWristTensiometerActivity.class, R.id.lv_act_scan_wrist_tensiometer_found_devices, WRIST_MAC, "BPW1-0042"),
                "pref_connectedWristTensiometer", WRIST_MAC, "BPW1-0042");
    }

    @Test
    public void pairingAGenericTensiometerStoresIt() throws Exception {
        assertPaired(pick(ScanTensiometerActivity.class, R.id.lv_act_scan_tensiometer_found_devices, "00:11:22:33:44:D4", "TAIDOC TD3140"),
                "pref_connectedTensiometer", "00:11:22:33:44:D4", "TAIDOC TD3140");
    }

    /** Opens the scan screen, lets the device advertise and picks it from the list. */
    static Activity pick(Class<? extends Activity> screen, int listId, String mac, String name) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The device advertises before the looper is idled, so the scan result reaches the list.
        advertise(mac, name);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(listId);
        // populateItems creates the item views, so performItemClick(0) can click the first and
        // only device found.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(0);
        return activity;
    }

    void assertPaired(Activity scan, String prefix, String mac, String name) {
        // The prefix is completed with Name, MAC and IsBound, as in "pref_connectedTensiometer"
        // plus "MAC", after checking that the scan screen returned RESULT_OK and is finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertTrue(scan.isFinishing());
        assertEquals(name, prefs.getString(prefix + "Name", null));
        assertEquals(mac, prefs.getString(prefix + "MAC", null));
        assertTrue(prefs.getBoolean(prefix + "IsBound", false));
    }
}
