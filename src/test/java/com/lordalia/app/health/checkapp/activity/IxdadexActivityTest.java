/*
 * Tests the Ixdadex scale screen on top of DeviceScreenSession, which supplies the database, the
 * person's UUID, the preferences, the server and the settle, rows and connectWhenOpened helpers.
 * Before each test the person's birth date is overwritten in the people table. The first test
 * picks a scale through the scan screen, then registers the person on it over a second connection
 * and checks the stored registration state. The second test preloads a registered scale with two
 * weighings a day apart. It syncs and checks that only the newer one is saved as a weight row, a
 * survey encounter with answers, a posted encounter and the stored weight preference.
 */
package com.lordalia.app.health.checkapp.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import peers.devices.IxdadexPeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Ixdadex scale, over the SDK's GATT session: a picked scale gets the person registered on it, and a registered scale's
 * last record is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class IxdadexActivityTest extends DeviceScreenSession {
    static final String MAC = "00:11:22:33:44:55";

    /** Ana's birth date, as the login stores her Person row (the scale screen takes her age from it). */
    @Before
    public void bornIn1985() {
        // JUnit runs the superclass's @Before methods first, so the Person row already exists when
        // this raw update rewrites its birth_date.
        db.getOpenHelper().getWritableDatabase().execSQL("UPDATE people SET birth_date = ? WHERE UUID = ?",
                new Object[]{479606400000L, UUID});
    }

    @Test
    public void pickedScaleIsRegisteredForThePerson() throws Exception {
        IxdadexPeer scale = new IxdadexPeer("BLEsmart_00010112", true);
        IxdadexActivity screen = Robolectric.buildActivity(IxdadexActivity.class).setup().get();
        screen.goScanDevices(null);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanIxdadexActivity.class.getName(), scan.getComponent().getClassName());
        // Returning RESULT_OK with a btDevice extra simulates picking the scale at this address on
        // the scan screen.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("btDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)));
        connectWhenOpened(MAC, scale, 1);
        // The button reads register_user once the screen has connected to the picked scale; by
        // then the scale's address has been stored.
        settle(() -> screen.syncButton.getText().toString().equals(screen.getString(R.string.register_user)));
        assertEquals(MAC, prefs.getString("pref_addressIxdadexScale", null));

        screen.syncButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        connectWhenOpened(MAC, scale, 2);
        settle(() -> prefs.getBoolean("pref_isRegisterIxdadexScale", false));
        assertTrue(prefs.getBoolean("pref_isRegisterIxdadexScale", false));
        assertEquals(screen.getString(R.string.sync), screen.syncButton.getText().toString());
        // Registration leaves the scale holding consent code 526.
        assertEquals(Integer.valueOf(526), scale.consentCode);
    }

    @Test
    public void syncSavesTheScalesLastRecordWithItsAnswers() throws Exception {
        IxdadexPeer scale = new IxdadexPeer("BLEsmart_00010112", true);
        // The scale is preset as registered, with user index 1 and consent code 526, matching the
        // registered-state preferences written below.
        scale.userIndex = 1;
        scale.consentCode = 526;
        scale.height = 165;
        // The clock moves back a day for the first weighing and forward again for the second, so
        // 68.4 kg is the scale's last record.
        scale.clock = scale.clock.minusDays(1);
        scale.weigh(70.2, 30.1, 7, 28.4, 1320);
        scale.clock = scale.clock.plusDays(1);
        scale.weigh(68.4, 29.5, 6.5, 28.9, 1301);
        prefs.edit().putInt("pref_currentPersonHeight", 165).putString("pref_addressIxdadexScale", MAC)
                .putBoolean("pref_isRegisterIxdadexScale", true).commit();
        IxdadexActivity screen = Robolectric.buildActivity(IxdadexActivity.class).setup().get();
        screen.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        // The screen's pendingCountK becomes non-zero only after the surveys have been processed;
        // sync is pressed only then.
        settle(() -> screen.pendingCountK != 0);
        screen.syncButton.performClick();
        connectWhenOpened(MAC, scale, 1);
        // At least four answers must be stored: weight, BMI, fat rate and height.
        settle(() -> rows("SELECT * FROM survey_question_answers").size() >= 4);

        // BMI is 68.4 / 1.65² = 68.4 / 2.7225 ≈ 25.12, stored as 25.1. All the other columns come
        // straight from the last weighing and the 165 cm height.
        assertEquals(Arrays.asList(Arrays.asList("68.4", "25.1", "29.5", "6.5", "28.9", "1301", "165")),
                rows("SELECT weight, body_mass_index, body_fat_rate, visceral_fat_rate, muscle_rate, basal_metabolic_rate, height"
                        + " FROM w_measurements WHERE person_UUID = ?", UUID));
        // One encounter with survey 6 and type 5, flagged as coming from the device rather than
        // typed in or read by OCR.
        assertEquals(Arrays.asList(Arrays.asList("6", "5", "0", "1", "0")),
                rows("SELECT survey_id, type, is_typed, is_from_device, is_from_ocr FROM survey_encounters"));
        List<List<String>> answers = rows("SELECT * FROM survey_question_answers");
        for (String value : new String[]{"68.4", "25.1", "29.5", "165"}) {
            assertTrue(value, answers.stream().anyMatch(row -> row.contains(value)));
        }
        // The encounter is also posted to the server with the weight 68.4.
        assertTrue(server.held("encounters").toString().contains("\"68.4\""));
        assertEquals(68.4f, prefs.getFloat("pref_currentPersonWeight", 0), 0.001f);
    }
}
