package com.lordalia.app.health.checkapp.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.lordalia.app.health.checkapp.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A scale picked on the Ixdadex screen: the device report goes out and starts the session with the scale. */
@RunWith(RobolectricTestRunner.class)
public class IxdadexActivityTest {
    @Rule
    public final SignedIn session = new SignedIn();

    @Test
    public void pickedScaleStartsSession() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        IxdadexActivity screen = Robolectric.buildActivity(IxdadexActivity.class).setup().get();
        screen.goScanDevices(null);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanIxdadexActivity.class.getName(), scan.getComponent().getClassName());
        Intent picked = new Intent().putExtra("btDevice", BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, picked);
        assertTrue(SignedIn.settle(() -> "00:11:22:33:44:55".equals(screen.sessionHelper.sessionAddress)));
        assertEquals("00:11:22:33:44:55", session.prefs.getString("pref_addressIxdadexScale", null));
    }
}
