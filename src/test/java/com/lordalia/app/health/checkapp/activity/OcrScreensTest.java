/*
 * Robolectric tests that photograph a meter's display with CameraActivity and then confirm the
 * reading on the SpO2, blood pressure or glucose confirm screen. login loads the person's surveys
 * and waits for their question rows. photographed feeds the camera one preview frame and builds
 * the confirm screen that the camera starts. assertSent checks that the saved reading became one
 * synchronized OCR encounter, both in the database and in the test server's held requests. Other
 * tests cover refused and empty values, readings passed in directly, and retry and back between
 * the confirm screens and the camera.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.app.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.health.listeners.BloodPressureMeasurement2;
import app.health.listeners.GlucometerReading;
import app.health.listeners.OxyMeasurement;
import app.survey.data.SurveyRepository2;
import app.util4.CameraPreview;

/**
 * The camera and the screens that confirm a reading photographed from a meter, for a person with the blood pressure,
 * glucose and oximetry surveys, loaded as the home screen loads them.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrScreensTest {
    /**
     * Created by login and closed by logout for each test.
     */
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("9990001112");
        // The camera permission is granted before any screen is built, because photographed
        // reaches the camera right after CameraActivity's setup.
        shadowOf(session.app).grantPermissions(Manifest.permission.CAMERA);
        SurveyRepository2 surveys = ((MyApplication) session.app).appComponent.surveyRepositoryProvider.get();
        surveys.refreshEndpoints();
        surveys.getSurveys(true);
        // Surveys 2, 3 and 4 hold the questions that assertSent checks, 3 + 2 + 2 = 7 (201-203,
        // 301-302, 401-402); the confirm screens read their question ids from these rows.
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM survey_questions WHERE survey_id IN (2, 3, 4)") == 7));
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    /** The confirm screen that a frame of the camera, opened by this intent, starts. */
    private static <T extends Activity> T photographed(Intent camera, Class<T> screen) {
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // The preview view is the first child of frame_camera, and the test drives its camera
        // field.
        Camera device = ((CameraPreview) ((FrameLayout) activity.findViewById(R.id.frame_camera)).getChildAt(0)).camera;
        // One all-zero 640x480 YUV 4:2:0 frame: 640 * 480 luma bytes plus half as many chroma
        // bytes gives 307200 + 153600 = 460800.
        shadowOf(device).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // A single frame is enough for the camera to finish and start the expected confirm screen,
        // with the photo in the result extra.
        assertTrue(activity.isFinishing());
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), confirm.getComponent().getClassName());
        assertNotNull(confirm.getByteArrayExtra("result"));
        return Robolectric.buildActivity(screen, confirm).setup().get();
    }

    /** The camera as a confirm screen's retry opens it for its meter. */
    private static Intent camera(String device) {
        // Only device_name is set; retryOpensTheCameraAndBackReturnsTwo shows that a retry copies
        // this same extra.
        return new Intent().putExtra("device_name", device);
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The photographed reading's encounter of this type: stored sent, with the answers (question id, value), and on the server. */
    private void assertSent(int type, String surveyId, String... answers) throws Exception {
        // Exactly one encounter of this type and survey, marked synchronized and from OCR, must
        // appear; the tests pair type 7 with survey 4, type 10 with survey 2 and type 11 with
        // survey 3.
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM survey_encounters WHERE type = ? AND survey_id = ?"
                + " AND is_synchronized = 1 AND is_from_ocr = 1", type, surveyId) == 1));
        // Each test saves one reading, so the first held encounter body is the one under test.
        JsonObject sent = session.server.held("encounters").get(0).getAsJsonObject();
        assertEquals(surveyId, sent.get("survey_id").getAsString());
        // The answers come in pairs of question id and value; each pair must be one stored answer
        // row and also an entry with that name and value in the sent answers array.
        for (int i = 0; i < answers.length; i += 2) {
            String question = answers[i], value = answers[i + 1];
            assertTrue(question, DeviceSession.settle(() -> session.count("SELECT * FROM survey_question_answers"
                    + " WHERE question_id = ? AND answer_value = ?", question, value) == 1));
            boolean onServer = false;
            for (JsonElement answer : sent.getAsJsonArray("answers")) {
                // The |= keeps onServer true once any entry has matched.
                onServer |= answer.getAsJsonObject().get("name").getAsString().equals(question)
                        && answer.getAsJsonObject().get("value").getAsString().equals(value);
            }
            assertTrue(question, onServer);
        }
    }

    @Test
    public void anOximeterPhotoFromTheOximeterScreenIsConfirmedAndSaved() throws Exception {
        BloodOxygenPercentageActivity oximeter = Robolectric.buildActivity(BloodOxygenPercentageActivity.class).setup().get();
        // The camera intent comes from the oximeter screen's menu item, not from camera(), so this
        // covers the extras that screen puts in.
        shadowOf(oximeter).clickMenuItem(R.id.action_start_camera);
        BloodOxygenPercentageOCR ocr = photographed(shadowOf(oximeter).getNextStartedActivity(), BloodOxygenPercentageOCR.class);
        assertTrue(DeviceSession.settle(() -> ocr.pulseQuestionId != 0)); // the heart-rate question's id, the last one its save reads
        assertFalse(ocr.isFinishing());
        // The photo leaves exactly one file in the Reconog folder on external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Reconog").list().length);
        type(ocr, R.id.edt_oximeter, "97");
        type(ocr, R.id.edt_pulso, "80");
        ocr.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the screen, and the count of all rows then shows that only this
        // reading was stored.
        assertTrue(ocr.isFinishing());
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM bop_measurements WHERE blood_oxygen_percentage = 97 AND heartbeat_rate = 80") == 1));
        assertEquals(1, session.count("SELECT * FROM bop_measurements"));
        // Encounter type 7 on survey 4: question 401 holds the SpO2 of 97 and question 402 the
        // pulse of 80.
        assertSent(7, "4", "401", "97", "402", "80");
    }

    @Test
    public void aBloodPressurePhotoIsConfirmedAndSaved() throws Exception {
        BloodPressureOCR ocr = photographed(camera("ixdadex"), BloodPressureOCR.class);
        assertTrue(DeviceSession.settle(() -> ocr.pulseQuestionId != 0)); // the pulse question's id, the last one its save reads
        assertFalse(ocr.isFinishing());
        type(ocr, R.id.edt_sistolica, "128");
        type(ocr, R.id.edt_diastolica, "84");
        type(ocr, R.id.edt_pulso, "71");
        ocr.findViewById(R.id.btn_save).performClick();
        assertTrue(ocr.isFinishing());
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM bp_measurements WHERE person_UUID = ? AND systolic_pressure = 128"
                + " AND diastolic_pressure = 84 AND heartbeat_rate = 71", session.uuid) == 1));
        assertEquals(1, session.count("SELECT * FROM bp_measurements"));
        // Type 10 on survey 2, with systolic, diastolic and pulse on questions 201, 202 and 203.
        assertSent(10, "2", "201", "128", "202", "84", "203", "71");
    }

    @Test
    public void aGlucosePhotoIsSavedOnceItsFieldHoldsDigits() throws Exception {
        GlucoseLevelOCRActivity ocr = photographed(camera("viva_chek_fad"), GlucoseLevelOCRActivity.class);
        assertTrue(DeviceSession.settle(() -> ocr.getUnusedCounterH() != 0)); // the meal-type question's id
        type(ocr, R.id.edt_glucose, "5.4");
        ocr.findViewById(R.id.btn_save).performClick();
        // "5.4" has a decimal point, so the save is refused and the screen stays; "112" is all
        // digits and is accepted.
        assertFalse(ocr.isFinishing());
        type(ocr, R.id.edt_glucose, "112");
        ocr.findViewById(R.id.btn_save).performClick();
        assertTrue(ocr.isFinishing());
        assertTrue(DeviceSession.settle(() -> session.count("SELECT * FROM gl_measurements WHERE glucose_level = 112") == 1));
        // Question 302 must hold GENERAL even though the test never picks a meal type.
        assertSent(11, "3", "301", "112", "302", "GENERAL");
    }

    /** An SpO2 outside 20..100 is refused with an alert, and the screen stays. */
    @Test
    public void anOximeterReadingOutOfRangeIsRefused() throws Exception {
        BloodOxygenPercentageOCR ocr = photographed(camera("oxywatch"), BloodOxygenPercentageOCR.class);
        // 101 is one above the 20..100 range while the pulse is valid, so only the SpO2 can cause
        // the refusal.
        type(ocr, R.id.edt_oximeter, "101");
        type(ocr, R.id.edt_pulso, "80");
        ocr.findViewById(R.id.btn_save).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(ocr.getString(R.string.ttl_act_bopm_dialog_value_out_of_range), shadowOf(alert).getTitle().toString());
        assertFalse(ocr.isFinishing());
        assertEquals(0, session.count("SELECT * FROM bop_measurements"));
    }

    /** An empty field on a confirm screen is refused, the SpO2 one's as out of range, the blood pressure one's with a toast. */
    @Test
    public void aConfirmScreenWithAnEmptyFieldStoresNothing() throws Exception {
        BloodOxygenPercentageOCR oximeter = photographed(camera("oxywatch"), BloodOxygenPercentageOCR.class);
        type(oximeter, R.id.edt_oximeter, "97");
        // An empty pulse brings the same out-of-range alert title as a bad SpO2.
        type(oximeter, R.id.edt_pulso, "");
        oximeter.findViewById(R.id.btn_save).performClick();
        assertEquals(oximeter.getString(R.string.ttl_act_bopm_dialog_value_out_of_range),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(oximeter.isFinishing());

        BloodPressureOCR pressure = photographed(camera("ixdadex"), BloodPressureOCR.class);
        type(pressure, R.id.edt_sistolica, "128");
        type(pressure, R.id.edt_diastolica, "84");
        type(pressure, R.id.edt_pulso, "");
        pressure.findViewById(R.id.btn_save).performClick();
        assertEquals(pressure.getString(R.string.msg_invalid_pressure_input), ShadowToast.getTextOfLatestToast());
        assertFalse(pressure.isFinishing());
        // The three counts are summed, so one assertion covers both screens and the encounters
        // table.
        assertEquals(0, session.count("SELECT * FROM bop_measurements") + session.count("SELECT * FROM bp_measurements")
                + session.count("SELECT * FROM survey_encounters"));
    }

    /** A confirm screen opened with a reading (SpO2, blood pressure, glucose) starts its fields at that reading. */
    @Test
    public void aConfirmScreenStartsAtTheReadingItIsGiven() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 bitmap compressed to JPEG at quality 85 gives the photo bytes that each confirm
        // screen is opened with.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 85, jpeg);
        Activity oximeter = confirm(BloodOxygenPercentageOCR.class, "oxywatch", new OxyMeasurement(96, 72), jpeg);
        Activity pressure = confirm(BloodPressureOCR.class, "ixdadex", new BloodPressureMeasurement2(131, 86, 70), jpeg);
        Activity glucose = confirm(GlucoseLevelOCRActivity.class, "viva_chek_fad", new GlucometerReading(118), jpeg);
        // The fields are joined with "/", so one assertion checks every value on a screen, for
        // example 131/86/70.
        assertEquals("96/72", text(oximeter, R.id.edt_oximeter) + "/" + text(oximeter, R.id.edt_pulso));
        assertEquals("131/86/70", text(pressure, R.id.edt_sistolica) + "/" + text(pressure, R.id.edt_diastolica) + "/" + text(pressure, R.id.edt_pulso));
        assertEquals("118", text(glucose, R.id.edt_glucose));
    }

    private static Activity confirm(Class<? extends Activity> screen, String device, Serializable reading, ByteArrayOutputStream jpeg) {
        // The reading goes in value as a Serializable, beside the photo in result and the meter in
        // device_name.
        Intent open = new Intent().putExtra("result", jpeg.toByteArray()).putExtra("device_name", device).putExtra("value", reading);
        return Robolectric.buildActivity(screen, open).setup().get();
    }

    private static String text(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getText().toString();
    }

    /** The retry of a confirm screen (SpO2, glucose) opens the camera for its meter; back from the camera answers 2. */
    @Test
    public void retryOpensTheCameraAndBackReturnsTwo() {
        // After the loop, next holds the camera intent from the oximeter screen, the last one in
        // the loop.
        Intent next = null;
        for (Activity ocr : new Activity[] {photographed(camera("viva_chek_fad"), GlucoseLevelOCRActivity.class),
                photographed(camera("oxywatch"), BloodOxygenPercentageOCR.class)}) {
            // Retry must start CameraActivity with the same device_name and also finish the
            // confirm screen.
            ocr.findViewById(R.id.btn_retry).performClick();
            next = shadowOf(ocr).getNextStartedActivity();
            assertEquals(CameraActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(ocr.getIntent().getStringExtra("device_name"), next.getStringExtra("device_name"));
            assertTrue(ocr.isFinishing());
        }

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, next).setup().get();
        // Backing out of the camera must finish it with result code 2.
        camera.onBackPressed();
        assertEquals(2, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
    }
}
