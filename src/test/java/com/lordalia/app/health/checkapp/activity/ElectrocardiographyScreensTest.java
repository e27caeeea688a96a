/*
 * Robolectric tests of the electrocardiography screens for one signed-in person: syncing a stored
 * record from a simulated Bluetooth LE device, closing the screen while a scan runs, opening a
 * measurement's detail, and saving and sharing that detail's PDF. Each test gets a new
 * DeviceSession in login and closes it in logout. Outcomes are read back through the session's SQL
 * count, its preferences and the screens' own fields. Background work is waited on through
 * DeviceSession.settle, whose condition the assertions require to come true.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.filepicker.SaveFileDialogFragment;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.ElectrocardiographMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import peers.devices.EcgDevicePeer;

@RunWith(RobolectricTestRunner.class)
public class ElectrocardiographyScreensTest {
    /**
     * Created by login and closed by logout for each test; the tests reach the preferences, the
     * database, the person's uuid and the application through it.
     */
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("9990001112");
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    @Test
    public void aStoredRecordIsSavedThenDeletedOnTheDevice() throws Exception {
        BluetoothDevice device = DeviceSession.device("PM10 ECG", "00:11:22:33:44:55");
        // These three preferences make the peer's name and address the connected, bound
        // electrocardiograph before the screen is built, so the sync has a device to look for.
        session.prefs.edit().putString("pref_connectedElectrocardiographName", "PM10 ECG")
                .putString("pref_connectedElectrocardiographMAC", device.getAddress())
                .putBoolean("pref_connectedElectrocardiographIsBound", true).commit();
        EcgDevicePeer peer = new EcgDevicePeer(device);
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR, -1);
        short[] samples = new short[130];
        // 130 samples rising by 37 from -2000: sample 0 is -2000 and sample 129 is 129 * 37 - 2000
        // = 2773, all well inside the short range.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i * 37 - 2000);
        // One record from an hour ago with heart rate 72 and type 10; the count below finds the
        // stored row by exactly these two values.
        peer.records.add(new EcgDevicePeer.Record(time, 72, 10, samples));
        peer.start();
        ElectrocardiographyActivity activity = Robolectric.buildActivity(ElectrocardiographyActivity.class).setup().get();
        activity.findViewById(R.id.btn_act_electrocardiography_synchronize_data).performClick();
        // The sync click started a Bluetooth LE scan, so the shadow scanner holds its callback;
        // the device is handed to the first one, as if it had advertised.
        DeviceSession.advertise(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next(), device);
        // The peer's record list empties once the record is gone from the device, which happens
        // only after the app has read it.
        assertTrue(DeviceSession.settle(() -> peer.records.isEmpty()));
        assertEquals(1, session.count("SELECT * FROM ecg_measurements WHERE heartbeat_rate = 72 AND measurement_type = 10"));
        String success = activity.getString(R.string.msg_act_ecg_ble_electrocardiograph_sync_success);
        // The result of this settle is not asserted; the assertEquals after it then shows the
        // dialog text actually found if the wait ran out.
        DeviceSession.settle(() -> success.equals(DeviceSession.dialogMessage()));
        assertEquals(success, DeviceSession.dialogMessage());
    }

    /** A sync still scanning when its screen is closed ends with the screen: no "not found" dialog comes after. */
    @Test
    public void aScanLeftRunningEndsWithItsScreen() throws Exception {
        // Only an address and the bound flag are stored, and no device ever advertises, so the
        // scan the click starts can never find anything.
        session.prefs.edit().putString("pref_connectedElectrocardiographMAC", "00:11:22:33:44:55")
                .putBoolean("pref_connectedElectrocardiographIsBound", true).commit();
        ActivityController<ElectrocardiographyActivity> controller = Robolectric.buildActivity(ElectrocardiographyActivity.class).setup();
        controller.get().findViewById(R.id.btn_act_electrocardiography_synchronize_data).performClick();
        // The screen is torn down while its scan still runs; 30 s of main-looper time then lets
        // any delayed scan timeout fire, and no dialog message may be left.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(DeviceSession.dialogMessage());
    }

    /** A measurement of a minute ago, with these raw sample bytes, stored for the session's person. */
    private ElectrocardiographMeasurement stored(byte[] raw) throws Exception {
        ElectrocardiographMeasurement m = new ElectrocardiographMeasurement();
        m.setPersonUUID(session.uuid);
        m.setPersonDocumentId("9990001112");
        // Whole seconds, one minute back: 125_678 ms becomes 125_000 and then 65_000; the detail
        // test later opens the measurement by exactly this value.
        m.setTimestamp(new Date(System.currentTimeMillis() / 1000 * 1000 - 60_000));
        m.setHeartbeatRate(64);
        // NO_WRAP keeps the Base64 text on one line.
        m.setRawMapData(Base64.encodeToString(raw, Base64.NO_WRAP));
        session.io(() -> { session.db.getElectrocardiographMeasurementDao().insert(m); return null; });
        return m;
    }

    @Test
    public void aMeasurementOfTheWeekOpensItsDetail() throws Exception {
        ElectrocardiographMeasurement m = stored(new byte[3]);
        ElectrocardiographyActivity activity = Robolectric.buildActivity(ElectrocardiographyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_electrocardiography);
        assertTrue(DeviceSession.settle(() -> list.getAdapter().getItemCount() > 0));
        // RecyclerView creates its item views only during measure and layout; an exact 480 x 4000
        // px layout gives the list room for its items, so getChildAt finds the stored one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int position = activity.measurementAdapter.measurements.indexOf(m);
        list.getChildAt(position).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElectrocardiographyDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must receive the stored timestamp unchanged as its key.
        assertEquals(m.getTimestamp().getTime(), detail.getLongExtra("timestamp", 0));
    }

    @Test
    public void theDetailOfAStoredRecordGivesAPdfThatIsSavedAndShared() throws Exception {
        byte[] raw = new byte[2000];
        // 1000 byte pairs whose even byte stays 0 and whose odd byte cycles from 0x3C to 0x42:
        // pair 0 gives 0x3C, pair 6 gives 0x42 and pair 7 gives 0x3C again.
        for (int i = 0; i < raw.length; i += 2) raw[i + 1] = (byte) (0x3C + i / 2 % 7);
        ElectrocardiographMeasurement m = stored(raw);
        // The detail screen is opened with the timestamp, person uuid and document id that locate
        // the stored measurement.
        Intent open = new Intent(session.app, ElectrocardiographyDetailActivity.class).putExtra("timestamp", m.getTimestamp().getTime())
                .putExtra("personUUID", session.uuid).putExtra("personDocumentId", "9990001112");
        ElectrocardiographyDetailActivity activity = Robolectric.buildActivity(ElectrocardiographyDetailActivity.class, open).setup().get();
        assertTrue(DeviceSession.settle(() -> activity.pdfView.pageCount == 1));
        byte[] pdf = Files.readAllBytes(activity.sourceFile.toPath());
        // A PDF starts with %PDF; ISO-8859-1 maps each byte to one character, so the check
        // compares the raw bytes.
        assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));

        shadowOf(activity).clickMenuItem(R.id.action_save_ecg_pdf_file);
        // The save dialog is added by a fragment transaction, which runs on the main looper; it
        // must run before the lookup by tag can find the dialog.
        ShadowLooper.idleMainLooper();
        SaveFileDialogFragment dialog = (SaveFileDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SaveFileDialogFragment.class.getName());
        dialog.nameInput.setText("ecg");
        // Applying the name ecg must write the same bytes to ecg.pdf at the root of external
        // storage, and the toast must show that path.
        dialog.toolbar.getMenu().performIdentifierAction(R.id.menu_apply, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "ecg.pdf");
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getPath()));

        shadowOf(activity).clickMenuItem(R.id.action_share_ecg_pdf_file);
        // Sharing starts a chooser, and the ACTION_SEND intent is carried in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared name is ecgGraph_, the document id, the timestamp as the 14 digits
        // yyyyMMddHHmmss, then .pdf; the provider URI under ecg_pdf must point at the copy in
        // files/pdf/ecg, and that copy must equal the generated PDF.
        String name = "ecgGraph_9990001112_" + new SimpleDateFormat("yyyyMMddHHmmss").format(m.getTimestamp()) + ".pdf";
        assertEquals(Uri.parse("content://" + session.app.getPackageName() + ".ecgpdffileprovider/ecg_pdf/" + name),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(pdf, Files.readAllBytes(new File(session.app.getFilesDir(), "pdf/ecg/" + name).toPath()));
    }
}
