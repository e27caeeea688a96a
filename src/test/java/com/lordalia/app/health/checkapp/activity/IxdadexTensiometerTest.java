/*
 * Drives the Ixdadex tensiometer screens under Robolectric, using the DeviceScreenSession helpers
 * for preferences, database rows, settling and the server. One test chooses a device from the scan
 * list and checks that its name, address and bound flag reach the shared preferences. The other
 * seeds an IxdadexPeer with two readings, binds the device through the same preference keys and
 * runs a sync. It then checks that only the later reading is stored, answered, sent and reported.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lordalia.app.health.checkapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import peers.devices.IxdadexPeer;

/** The Ixdadex "BLEsmart" tensiometer: pairing from the SDK's scan, and a sync of its memory over the SDK's GATT session. */
@RunWith(RobolectricTestRunner.class)
public class IxdadexTensiometerTest extends DeviceScreenSession {
    /**
     * One address serves the scan pick and the bound preference, so the connection the sync screen
     * opens is the one connectWhenOpened answers.
     */
    static final String MAC = "00:11:22:33:44:E5";

    @Test
    public void pairingAnIxdadexTensiometerStoresIt() throws Exception {
        // Returns the scan screen after the device with this address and name was chosen from its
        // list.
        Activity scan = TensiometerScreensTest.pick(ScanIxdadexTensiometerActivity.class,
                R.id.lv_act_scan_ixdadex_tensiometer_found_devices, MAC, "BLEsmart_00000116");
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("BLEsmart_00000116", prefs.getString("pref_connectedIxdadexTensiometerName", null));
        assertEquals(MAC, prefs.getString("pref_connectedIxdadexTensiometerMAC", null));
        assertTrue(prefs.getBoolean("pref_connectedIxdadexTensiometerIsBound", false));
    }

    @Test
    public void syncSavesTheLatestReadingWithItsAnswers() throws Exception {
        IxdadexPeer peer = new IxdadexPeer("BLEsmart_00000116", false);
        // The first reading is taken 30 minutes back and the second 20 minutes after it, 10
        // minutes ago, so 131/85/71 is the latest and the only one expected below.
        peer.clock = peer.clock.minusMinutes(30);
        peer.measure(118, 76, 64);
        peer.clock = peer.clock.plusMinutes(20);
        peer.measure(131, 85, 71);
        // The bound flag, MAC and bond PIN are written before the screen is built, so they are
        // there when it starts.
        prefs.edit().putBoolean("pref_connectedIxdadexTensiometerIsBound", true).putString("pref_connectedIxdadexTensiometerMAC", MAC)
                .putString("pref_connectedIxdadexTensiometerBondPin", "123456").commit();
        BloodPressureIxdadexTensiometerActivity activity = Robolectric.buildActivity(BloodPressureIxdadexTensiometerActivity.class).setup().get();
        activity.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        // Waits for syncStep to leave its initial 0 before the sync button is pressed.
        settle(() -> activity.syncStep != 0);
        activity.findViewById(R.id.btn_act_bpot_start_data_sync).performClick();
        connectWhenOpened(MAC, peer, 1);
        // Three answer rows (systolic, diastolic, pulse) mark the end of the save.
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 3);

        assertEquals(Arrays.asList(Arrays.asList("131", "85", "71")),
                rows("SELECT systolic_pressure, diastolic_pressure, heartbeat_rate FROM bp_measurements WHERE person_UUID = ?", UUID));
        // One encounter tied to the screen's fillOutSurveyId: type 2, not typed, from the device,
        // not from OCR.
        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(activity.fillOutSurveyId), "2", "0", "1", "0")),
                rows("SELECT survey_id, type, is_typed, is_from_device, is_from_ocr FROM survey_encounters"));
        String sent = server.held("encounters").toString();
        assertTrue(sent, sent.contains("\"131\"") && sent.contains("\"85\"") && sent.contains("\"71\""));
        assertEquals(app.getString(R.string.msg_act_bpt_ble_tensiometer_sync_success), dialogMessage());
        // The shimmer hides and the button is enabled again only after the dialog, so both are
        // awaited.
        settle(() -> activity.shimmerLayout.getVisibility() == android.view.View.GONE && activity.startSyncButton.isEnabled());
        assertTrue(activity.shimmerLayout.getVisibility() == android.view.View.GONE && activity.startSyncButton.isEnabled()); // the sync ended
    }
}
