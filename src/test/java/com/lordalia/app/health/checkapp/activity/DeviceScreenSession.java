/*
 * Base class for the device-screen tests. Before each test, signIn starts a CheckAppServer from
 * its default data and writes the session prefs for one person. It inserts that person's row in
 * the Room database and turns on the Bluetooth LE feature, the adapter, GPS and the location and
 * Bluetooth permissions. signOut shuts the server, closes the database and clears its singleton.
 * serve swaps in a server built from edited data. The static helpers move the main looper along
 * (settle), read tables (rows) and dialogs (dialogMessage). They also stand in for a nearby
 * device: advertise feeds every running LE scan, and connect and connectWhenOpened attach a
 * GattPeer to a GATT connection the app opened.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import peers.CheckAppServer;
import peers.devices.GattPeer;

/**
 * A signed-in person (the prefs LoginCallback writes and the Person row) with the stand-in server, Bluetooth LE and GPS on and
 * location granted, for the device screens' tests.
 */
public abstract class DeviceScreenSession {
    /**
     * Written both to the prefs and to the people row, and used in queries filtered by
     * person_UUID.
     */
    static final String UUID = "7f3c2a10-5b1e-4c7a-9d2e-000000000001";
    CheckAppServer server;
    Application app;
    SharedPreferences prefs;
    CheckAppRoomDatabase db;

    @Before
    public void signIn() throws Exception {
        server = new CheckAppServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
        // Both server addresses are stored, and serve rewrites them after a restart.
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).putString("pref_connectionsURL", server.connectionsUrl())
                .putBoolean("pref_currentPersonSessionOn", true).putString("pref_currentPersonUUID", UUID)
                .putString("pref_currentPersonDocumentId", "1012345678").putString("pref_currentPersonToken", "tok-ana-3f9a1c")
                .putString("pref_currentPersonBirthday", "1985-03-14").putInt("pref_currentPersonAutoMeasurementGroupId", 1)
                .putBoolean("pref_currentPersonHasAgreedToTACs", true).commit();
        db = CheckAppRoomDatabase.getInstance(app);
        // Inserted with SQL on the open helper, so it runs synchronously on the test thread. The
        // birth date is stored as the epoch milliseconds of local midnight on the same day as the
        // birthday pref.
        db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO people (UUID, document_id, first_name, first_last_name, gender,"
                + " has_to_change_password, has_accepted_terms_and_conditions, has_accepted_privacy_policy, token, birth_date)"
                + " VALUES (?, ?, ?, ?, 2, 0, 1, 1, ?, ?)", new Object[]{UUID, "1012345678", "Ana", "Perez", "tok-ana-3f9a1c",
                java.sql.Date.valueOf("1985-03-14").getTime()});
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void signOut() throws Exception {
        server.shutdown();
        db.close();
        // Clearing the singleton makes the next test's getInstance open a new database instead of
        // returning this closed one.
        CheckAppRoomDatabase.instance = null;
    }

    /** Restarts the stand-in server from its data file as changed by data. */
    void serve(java.util.function.Consumer<com.google.gson.JsonObject> data) throws Exception {
        com.google.gson.JsonObject state = com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(
                peers.CheckAppServer.DATA_FILE), java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        data.accept(state);
        java.nio.file.Path file = java.nio.file.Files.createTempFile("checkapp-server", ".json");
        java.nio.file.Files.write(file, state.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // The old server is shut first. The prefs are rewritten because the new server's addresses
        // can differ.
        server.shutdown();
        server = new peers.CheckAppServer(file);
        server.start();
        prefs.edit().putString("pref_selectedEndpointURL", server.url()).putString("pref_connectionsURL", server.connectionsUrl()).commit();
    }

    /** Idles the main looper until done holds (background work polled), at most 5 s. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // 100 tries of 50 ms each, about 5 s. It returns silently on timeout, so callers assert on
        // the state afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows of a query on the app's database, each as its columns' strings. */
    List<List<String>> rows(String sql, Object... args) {
        List<List<String>> out = new ArrayList<>();
        // The cursor is closed by try-with-resources. Each column is read as a string, and SQL
        // NULL comes back as null.
        try (Cursor c = db.getOpenHelper().getReadableDatabase().query(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) row.add(c.getString(i));
                out.add(row);
            }
        }
        return out;
    }

    /** The message of the dialog shown last (AppCompat's or the platform's). */
    static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // android.R.id.message finds the message of both AppCompat and platform dialogs. Gives
        // null when no dialog was shown or it has no message view.
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Advertises the device to every running LE scan, as a nearby device does. */
    static BluetoothDevice advertise(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // A result with no scan record, RSSI -50 and the current time, delivered with callback
        // type 1 (all matches).
        ScanResult result = new ScanResult(device, null, -50, System.nanoTime());
        // The list is copied, so a callback that stops its scan cannot change the list being
        // iterated.
        for (ScanCallback callback : new ArrayList<>(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks())) {
            callback.onScanResult(1, result);
        }
        return device;
    }

    /** Puts the peer at the far side of the last connection the app opened to device and connects it. */
    static void connect(BluetoothDevice device, GattPeer peer) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Each new connection is appended, so the last one is the app's most recent connection to
        // the device.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        peer.attach(gatt);
        // The peer is attached before the connection is reported, so it sees every request the app
        // makes once connected.
        shadowOf(gatt).notifyConnection(device.getAddress());
    }

    /** Waits for the app's n-th connection to the device at mac, then puts the peer at its far side and connects it. */
    static void connectWhenOpened(String mac, GattPeer peer, int n) throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // n counts connections opened, so waiting for a reconnection uses 2. On timeout with none
        // opened, connect fails on an empty list.
        settle(() -> shadowOf(device).getBluetoothGatts().size() >= n);
        connect(device, peer);
    }

    /** One survey encounter of type 2 from the device, with the three values among its answers. */
    void assertAnswers(int surveyId, String... values) {
        List<List<String>> encounters = rows("SELECT survey_id, type, is_typed, is_from_device, is_from_ocr FROM survey_encounters");
        // Exactly one encounter, shown as strings: survey id, type 2, not typed, from a device,
        // not from OCR.
        assertEquals(Arrays.asList(Arrays.asList(String.valueOf(surveyId), "2", "0", "1", "0")), encounters);
        List<List<String>> answers = rows("SELECT * FROM survey_question_answers");
        String sent = server.held("encounters").toString();
        for (String value : values) {
            // Each value must appear as a quoted JSON string in what the server received, and in
            // some stored answer row.
            assertTrue(sent, sent.contains("\"" + value + "\""));
            assertTrue(value, answers.stream().anyMatch(row -> row.contains(value)));
        }
    }
}
