/*
 * Runs AutoMeasurementService against a bracelet simulated by BraceletPeer and against the
 * database and server of a SurveySession. It follows one blood pressure reading from the
 * measurement command to a stored row and an encounter sent. The bracelet service is built, placed
 * in BraceletServiceHolder and connected before the measurement service starts, and stop() clears
 * the holder again so later tests do not see this bracelet. Time passes by advancing the paused
 * main looper, not by real waiting.
 */
package com.lordalia.app.health.checkapp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.lordalia.app.health.checkapp.SurveySession;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import bracelet.BraceletServiceHolder;
import bracelet.DeviceSettings;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import peers.devices.BraceletPeer;

/** The scheduled blood pressure reading taken from the bracelet in the background. */
@RunWith(RobolectricTestRunner.class)
public class AutoMeasurementServiceTest {
    /**
     * The MAC address is used both to connect and to check what DeviceSettings saved.
     */
    private static final String MAC = "00:11:22:33:44:66";
    private SurveySession session;

    @Before
    public void signIn() throws Exception {
        // The blood pressure survey's questions under the concepts the app reads them by (29 systolic, 30 diastolic, 31 pulse).
        session = new SurveySession(data -> {
            // Index 1 of the surveys array is taken as the blood pressure survey. Its first three
            // questions get concept ids in order: i = 0 gives 29, 1 gives 30, 2 gives 31.
            com.google.gson.JsonArray questions = data.getAsJsonArray("surveys").get(1).getAsJsonObject().getAsJsonArray("querylist");
            for (int i = 0; i < 3; i++) questions.get(i).getAsJsonObject().addProperty("concept_id", 29 + i);
        });
    }

    @After
    public void stop() throws Exception {
        // The holder is static and outlives the test, so it is reset here.
        BraceletServiceHolder.service = null;
        session.stop();
    }

    @Test
    public void readingOfThirtySecondsIsStored() throws Exception {
        // The bracelet paired and connected, as the bracelet screens leave it.
        ZhBraceletService bracelet = Robolectric.buildService(ZhBraceletService.class).create().get();
        BraceletServiceHolder.service = bracelet;
        bracelet.connectDevice(MAC);
        BraceletPeer peer = new BraceletPeer();
        peer.heartRate = 75;
        peer.attach(bracelet.bluetoothGatt);
        // Simulates the GATT connection. The one-second idle lets the connection callbacks run, so
        // the MAC address is saved before it is checked.
        shadowOf(bracelet.bluetoothGatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MAC, new DeviceSettings(session.app).getBleMac());

        ServiceController<AutoMeasurementService> service = Robolectric.buildService(AutoMeasurementService.class).create()
                .startCommand(0, 1);
        // The measurement command reaches the peer as soon as the service starts, before any
        // looper time passes.
        assertTrue(peer.measuring);
        // While it measures, the device-survey sync it started gives the survey and question ids the reading is saved under.
        assertTrue(SurveySession.await(() -> service.get().resultValueO == 203));
        // Thirty-one seconds takes the clock one second past the thirty-second reading, so the
        // service finishes and stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The test waits for any row and then requires exactly one, so a reading that is stored
        // twice fails.
        assertTrue(SurveySession.await(() -> stored() > 0));
        assertEquals(1, stored());
        assertTrue(SurveySession.await(() -> session.server.held("encounters").size() == 1));
        com.google.gson.JsonObject sent = session.server.held("encounters").get(0).getAsJsonObject();
        assertEquals(2, sent.get("type").getAsInt());
        // The sent encounter carries three answers, as many as the questions tagged in signIn.
        assertEquals(3, sent.getAsJsonArray("answers").size());
    }

    /**
     * Counts the rows of bp_measurements that have a positive systolic value, so rows with zero in
     * that column are not counted.
     */
    private int stored() {
        try {
            // Database access goes through session.io, as in the other tests that share
            // SurveySession.
            return session.io(() -> {
                try (Cursor rows = session.db.query("SELECT systolic_pressure FROM bp_measurements WHERE systolic_pressure > 0", null)) {
                    return rows.getCount();
                }
            });
        } catch (Exception e) {
            // The checked exception is wrapped so that stored() can be called inside the await
            // lambda.
            throw new RuntimeException(e);
        }
    }
}
