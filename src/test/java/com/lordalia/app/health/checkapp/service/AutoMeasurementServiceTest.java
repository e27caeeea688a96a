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

/** The scheduled blood pressure reading taken from the bracelet in the background (job 22). */
@RunWith(RobolectricTestRunner.class)
public class AutoMeasurementServiceTest {
    private static final String MAC = "00:11:22:33:44:66";
    private SurveySession session;

    @Before
    public void signIn() throws Exception {
        session = new SurveySession(data -> { });
    }

    @After
    public void stop() throws Exception {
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
        shadowOf(bracelet.bluetoothGatt).notifyConnection(MAC);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MAC, new DeviceSettings(session.app).getBleMac());

        ServiceController<AutoMeasurementService> service = Robolectric.buildService(AutoMeasurementService.class).create()
                .startCommand(0, 1);
        assertTrue(peer.measuring);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(SurveySession.await(() -> stored() > 0));
        assertEquals(1, stored());
    }

    private int stored() {
        try {
            return session.io(() -> {
                try (Cursor rows = session.db.query("SELECT systolic_pressure FROM bp_measurements WHERE systolic_pressure > 0", null)) {
                    return rows.getCount();
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
