package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.model.Person;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.health.listeners.BloodPressureMeasurement2;
import app.health.listeners.GlucometerReading;
import app.health.listeners.OxyMeasurement;
import peers.CheckAppServer;

/**
 * The screens that confirm a reading photographed from a meter, and the camera they come back to, driven
 * as a signed-in person (the prefs and the Person row the login writes) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrScreensTest {
    private CheckAppServer server;
    private Application app;
    private Person person;

    @Before
    public void signIn() throws Exception {
        server = new CheckAppServer();
        server.start();
        app = RuntimeEnvironment.getApplication();
        person = new Gson().fromJson(server.held("people").get(0), Person.class);
        app.getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE).edit()
                .putString("pref_selectedEndpointURL", server.url())
                .putString("pref_connectionsURL", server.connectionsUrl())
                .putBoolean("pref_currentPersonSessionOn", true)
                .putString("pref_currentPersonUUID", person.getUUID())
                .putString("pref_currentPersonDocumentId", person.getDocumentId())
                .putString("pref_currentPersonToken", person.getToken())
                .putBoolean("pref_currentPersonHasAgreedToTACs", true)
                .commit();
        Thread insert = new Thread(() -> CheckAppRoomDatabase.getInstance(app).getPersonDao().insert(person));
        insert.start();
        insert.join();
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /** The retry of an OCR screen opens the camera for its meter; back from the camera answers 2. */
    @Test
    public void retryOpensTheCameraAndBackReturnsTwo() {
        BloodOxygenPercentageOCR ocr = start(BloodOxygenPercentageOCR.class, new OxyMeasurement(0, 0), "oxywatch");
        ocr.findViewById(R.id.btn_retry).performClick();
        Intent next = shadowOf(ocr).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("oxywatch", next.getStringExtra("device_name"));
        assertTrue(ocr.isFinishing());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        assertEquals(1, ((FrameLayout) camera.findViewById(R.id.frame_camera)).getChildCount());
        camera.onBackPressed();
        assertEquals(2, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }

    /** Save stores the typed blood pressure for the person signed in, and the photo is kept under /Reconog. */
    @Test
    public void bloodPressureSaveStoresTheReading() throws Exception {
        BloodPressureOCR ocr = start(BloodPressureOCR.class, new BloodPressureMeasurement2(0, 0, 0), "ixdadex");
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Reconog").list().length);
        type(ocr, R.id.edt_sistolica, "128");
        type(ocr, R.id.edt_diastolica, "84");
        type(ocr, R.id.edt_pulso, "71");
        ocr.findViewById(R.id.btn_save).performClick();
        assertTrue(ocr.isFinishing());
        waitFor(() -> count("SELECT * FROM bp_measurements WHERE person_UUID = ? AND systolic_pressure = 128"
                + " AND diastolic_pressure = 84 AND heartbeat_rate = 71", person.getUUID()) == 1);
    }

    /** An SpO2 outside 20..100 is refused with an alert; a reading in range is stored. */
    @Test
    public void oximeterSaveChecksTheRangeThenStores() throws Exception {
        BloodOxygenPercentageOCR ocr = start(BloodOxygenPercentageOCR.class, new OxyMeasurement(0, 0), "oxywatch");
        type(ocr, R.id.edt_oximeter, "101");
        type(ocr, R.id.edt_pulso, "80");
        ocr.findViewById(R.id.btn_save).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(ocr.getString(R.string.ttl_act_bopm_dialog_value_out_of_range), shadowOf(alert).getTitle().toString());
        assertFalse(ocr.isFinishing());

        type(ocr, R.id.edt_oximeter, "97");
        ocr.findViewById(R.id.btn_save).performClick();
        assertTrue(ocr.isFinishing());
        waitFor(() -> count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 97 AND heartbeat_rate = 80") == 1);
    }

    /** The glucose save only closes the screen once the field holds digits alone. */
    @Test
    public void glucoseSaveNeedsDigits() {
        GlucoseLevelOCRActivity ocr = start(GlucoseLevelOCRActivity.class, new GlucometerReading(0), "viva_chek_fad");
        type(ocr, R.id.edt_glucose, "5.4");
        ocr.findViewById(R.id.btn_save).performClick();
        assertFalse(ocr.isFinishing());
        type(ocr, R.id.edt_glucose, "112");
        ocr.findViewById(R.id.btn_save).performClick();
        assertTrue(ocr.isFinishing());
    }

    /** An OCR screen as the camera would start it: the photo, the value read and the meter's name. */
    private static <T extends Activity> T start(Class<T> screen, Serializable value, String device) {
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("result", jpeg.toByteArray()).putExtra("value", value).putExtra("device_name", device);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private int count(String sql, Object... args) {
        try (Cursor c = CheckAppRoomDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(sql, args)) {
            return c.getCount();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
