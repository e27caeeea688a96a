/*
 * Sets up a logged-in test session before a device screen opens. The constructor starts a
 * CheckAppServer and looks up one of its held people by document number. It writes that person's
 * login preferences, stores the Person row, and turns on Bluetooth, the permissions and GPS. The
 * static helpers fake a bonded device, deliver an LE scan result and pump the main looper until a
 * check holds. io and count run Room work off the main thread. close must run after every test so
 * the next session gets a fresh server and database.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

import peers.CheckAppServer;

/**
 * The session the login leaves (the preferences LoginCallback writes and the Person row its task stores) for one
 * stand-in server's person, with Bluetooth on, location granted and on, for the device screens' tests.
 */
final class DeviceSession {
    /**
     * UUID of the matched person; tests use it to scope inserted rows and query filters to this
     * person.
     */
    final String uuid;

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The app's named preference file, which the screens read at start-up; all session state below
     * goes here.
     */
    final SharedPreferences prefs = app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE);
    final CheckAppServer server;
    final CheckAppRoomDatabase db;

    /** The session of the server's person with this document number. */
    DeviceSession(String document) throws Exception {
        server = new CheckAppServer();
        server.start();
        JsonObject who = null;
        // The document must match some held person's "cedula"; if several match, the last one
        // wins, and if none match, who stays null and no session can be built.
        for (JsonElement p : server.held("people")) {
            if (p.getAsJsonObject().get("cedula").getAsString().equals(document)) who = p.getAsJsonObject();
        }
        Person person = new Gson().fromJson(who, Person.class);
        uuid = person.getUUID();
        // The server must already be started, because its URLs are written here. commit() writes
        // synchronously, so the values are in place before any activity is built. A document
        // starting with "999" sets the vital-signs flag; for example "9990001112" sets it and
        // "1012345678" does not.
        prefs.edit().putString("pref_selectedEndpointURL", server.url())
                .putString("pref_connectionsURL", server.connectionsUrl())
                .putBoolean("pref_constantes_vitales", document.startsWith("999"))
                .putBoolean("pref_currentPersonSessionOn", true)
                .putString("pref_currentPersonUUID", uuid)
                .putString("pref_currentPersonDocumentId", person.getDocumentId())
                .putString("pref_currentPersonToken", person.getToken())
                .putString("pref_currentPersonBirthday", new SimpleDateFormat("yyyy-MM-dd").format(person.getBirthDate()))
                .putString("pref_currentPersonGender", app.getString(person.getGender() == 1
                        ? R.string.lbl_act_user_settings_gender_m : R.string.lbl_act_user_settings_gender_f))
                .putInt("pref_currentPersonAutoMeasurementGroupId", person.getMeasurementGroupId())
                .putBoolean("pref_currentPersonHasAgreedToTACs", true).commit();
        // Taken after the preferences are written; close later clears the static instance, so each
        // session's getInstance builds a new database.
        db = CheckAppRoomDatabase.getInstance(app);
        // The insert runs through io because it needs a background thread.
        io(() -> { db.getPersonDao().insert(person); return null; });
        // Bluetooth on, location and storage permissions granted, and GPS enabled, so none of
        // these is off when a screen starts.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A device of this name and address, bonded to the phone. */
    static BluetoothDevice device(String name, String address) {
        // The adapter hands back a device object for the address; its shadow then sets the name
        // and bonded state that the screens look for among paired devices.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        return device;
    }

    /** The device advertising to a running LE scan. */
    static void advertise(ScanCallback callback, BluetoothDevice device) {
        // Callback type 1 is ScanSettings.CALLBACK_TYPE_ALL_MATCHES. The fixed RSSI of -60 and the
        // null scan record mean only the device itself carries information.
        callback.onScanResult(1, new ScanResult(device, null, -60, System.nanoTime()));
    }

    /** Runs on a background thread as Room wants, and waits for the answer. */
    <T> T io(Callable<T> work) throws Exception {
        // The work runs on a fresh thread and get() blocks the caller until it returns; an
        // exception thrown by the work comes back wrapped in ExecutionException.
        java.util.concurrent.FutureTask<T> task = new java.util.concurrent.FutureTask<>(work);
        new Thread(task).start();
        return task.get();
    }

    /** Count of the rows the query finds. */
    int count(String sql, Object... args) throws Exception {
        return io(() -> {
            // The cursor is closed by try-with-resources once its row count is read, so repeated
            // polling from settle leaks no cursors.
            try (Cursor c = db.query(sql, args)) {
                return c.getCount();
            }
        });
    }

    /** Lets background work end and the main looper run what it posted, until the check holds or 10 s pass. */
    static boolean settle(Callable<Boolean> check) throws Exception {
        // 200 rounds of 50 ms sleep make the 10 s limit. Each round idles the main looper before
        // checking, so callbacks posted from background threads get their turn. A timeout returns
        // false rather than throwing, so callers assert on the result where it matters.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** The message of the dialog shown last, or null. */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or when the latest one has no platform message view.
        android.widget.TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Stops the server and the database and clears the static singleton; it must run after each
     * test, or the next session would reuse the closed instance.
     */
    void close() throws Exception {
        server.shutdown();
        db.close(); // each test on a database of its own
        CheckAppRoomDatabase.instance = null;
    }
}
