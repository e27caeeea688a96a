package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.ImageReader;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import app.core.AppUtils;
import app.pipeline.FaceScanPipeline;
import camera2.Camera2Controller;
import dfx.client.DeepFxClient;
import peers.devices.FaceCameraPeer;
import peers.dfx.FaceScanService;

/**
 * The face-scan screens: the profile and licence setup, the measurement and the results. The face-scan service is its
 * stand-in, whose licence server refuses every key; the setup and the measurement are also driven from behind that check
 * (a device token the service issued before is held), the measurement on FaceCameraPeer's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsScreensTest {
    /** The token of a licence the service issued before the run. */
    private static final String HELD_TOKEN = "token-held";
    private FaceScanService service;
    /** The results store the results screen sends to. */
    private final MockWebServer store = new MockWebServer();

    @Before
    public void startService() throws Exception {
        service = new FaceScanService(HELD_TOKEN);
        service.start();
        store.enqueue(new MockResponse());
        store.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lordalia.app.health.checkapp.preferences", Context.MODE_PRIVATE)
                .edit().putString("pref_vitalSignsResultsURL", store.url("/measurements/").toString()).commit();
        MainActivity.deviceToken = null;
    }

    @After
    public void stopService() throws Exception {
        service.stop();
        store.shutdown();
        MainActivity.deviceToken = null;
        DeepFxClient.getInstance().token = null;
    }

    /** Without a token the licence is registered; the service refuses it, the error is shown and Connect stays off. */
    @Test
    public void refusedLicenceKeepsConnectDisabled() throws Exception {
        ActivityController<VitalSignsConfigActivity> controller = Robolectric.buildActivity(VitalSignsConfigActivity.class).create();
        assertEquals("https://api.deepaffex.ai", AppUtils.apiUrl);
        AppUtils.apiUrl = service.apiUrl();
        VitalSignsConfigActivity config = controller.start().resume().get();
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) settle();
        // The JDK's HttpURLConnection (Robolectric's) can't read a 401 body in streaming mode, so the code comes back
        // empty; on a device it is the service's Code.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Rest API error: "));
        assertFalse(config.connectBtn.isEnabled());
        assertNull(MainActivity.deviceToken);
    }

    /** With a token, the stored profile is shown, Connect checks the fields, keeps the profile and opens the measurement. */
    @Test
    public void connectStoresTheProfileAndStartsTheMeasurement() {
        Context app = RuntimeEnvironment.getApplication();
        storeProfile(app);
        new FaceCameraPeer(72).install(app);
        MainActivity.deviceToken = HELD_TOKEN;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

        VitalSignsConfigActivity config = Robolectric.buildActivity(VitalSignsConfigActivity.class).setup().get();
        assertEquals("170", config.userHeightEt.getText().toString());
        assertTrue(config.connectBtn.isEnabled());
        ((EditText) config.findViewById(R.id.user_weight_et)).setText("");
        config.onConnectClick(config.connectBtn);
        assertEquals(config.getString(R.string.put_w), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(config).getNextStartedActivity());

        ((EditText) config.findViewById(R.id.user_weight_et)).setText("72");
        config.findViewById(R.id.smoking_yes).performClick();
        config.onConnectClick(config.connectBtn);
        Intent next = shadowOf(config).getNextStartedActivity();
        assertEquals(VitalSignsMeasurementActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("face_engine", 0));
        assertEquals("72", app.getSharedPreferences("nura_sample_config", Context.MODE_PRIVATE).getString("user_profile_weight_key", null));
        assertEquals("1", MainActivity.cachedName);
    }

    /**
     * Behind the licence (its token and the study file its registration wrote are held), the front camera films a face
     * whose pulse is 72/min: once calibrated and counted down, the measurement sends its six chunks to the face-scan
     * service and the results screen shows the heart rate the service found. Robolectric instruments the packages whose
     * classes load the SDK's native libraries, which makes their System.loadLibrary a no-op (the SDK's stand-ins have
     * no native code); OpenCV's library comes from its jar.
     */
    @Test
    @Config(instrumentedPackages = {"app.pipeline", "vision.tracker"}, shadows = FaceCameraPeer.Pixels.class)
    public void measurementBehindTheHeldLicenceShowsTheResults() throws Exception {
        Intent shown = measureUntilTheScreenCloses(HELD_TOKEN);
        assertEquals(VitalSignsResultsActivity.class.getName(), shown.getComponent().getClassName());
        VitalSignsResultsActivity results = Robolectric.buildActivity(VitalSignsResultsActivity.class, shown).setup().get();
        // A 5 s chunk counts the pulse to within one crossing of its mean (6/min).
        int heartRate = Integer.parseInt(((TextView) results.findViewById(R.id.hr_bpm)).getText().toString());
        assertTrue("heart rate " + heartRate, Math.abs(heartRate - 72) <= 6);
        assertTrue(store.takeRequest(5, TimeUnit.SECONDS).getPath().contains("/" + heartRate + "/"));
    }

    /** The camera films only while the measurement is on screen: it stops when the screen is left and starts on return. */
    @Test
    @Config(instrumentedPackages = {"app.pipeline", "vision.tracker"}, shadows = {FaceCameraPeer.Pixels.class, FaceCameraPeer.Session.class})
    public void theCameraStopsWhileTheMeasurementIsLeft() throws Exception {
        ActivityController<VitalSignsMeasurementActivity> controller = openMeasurement(new FaceCameraPeer(72), HELD_TOKEN);
        Camera2Controller camera = (Camera2Controller) ((FaceScanPipeline) controller.get().measurementPipeline).calibration;
        assertEquals(2, camera.state);
        controller.pause();
        for (int i = 0; i < 60 && camera.state == 2; i++) settle();
        assertEquals(1, camera.state);
        controller.resume();
        assertEquals(2, camera.state);
        controller.pause().stop().destroy();
    }

    /**
     * Connect on the setup screen, with token held as the licence's, then the measurement on FaceCameraPeer's frames until
     * its screen closes (90 s at most: 30 s of video follow calibration and the countdown; they take about 15 s here).
     * Returns the screen it opened.
     */
    private Intent measureUntilTheScreenCloses(String token) throws Exception {
        FaceCameraPeer camera = new FaceCameraPeer(72);
        ActivityController<VitalSignsMeasurementActivity> controller = openMeasurement(camera, token);
        VitalSignsMeasurementActivity measurement = controller.get();
        ImageReader reader = ((Camera2Controller) ((FaceScanPipeline) measurement.measurementPipeline).calibration).imageReader;
        for (long end = System.currentTimeMillis() + 90_000; !measurement.isFinishing() && System.currentTimeMillis() < end; ) {
            camera.film(reader);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(measurement.isFinishing());
        Intent shown = shadowOf(measurement).getNextStartedActivity();
        controller.pause().stop().destroy();
        return shown;
    }

    /** Connect on the setup screen, with token held as the licence's, and the measurement screen it opens, on camera. */
    private ActivityController<VitalSignsMeasurementActivity> openMeasurement(FaceCameraPeer camera, String token) throws Exception {
        nu.pattern.OpenCV.loadLocally();
        Context app = RuntimeEnvironment.getApplication();
        camera.install(app);
        storeProfile(app);
        Files.write(new File(app.getFilesDir(), "config_file.dat").toPath(), new byte[]{1});
        MainActivity.deviceToken = token;
        DeepFxClient.getInstance().token = token;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        VitalSignsConfigActivity config = Robolectric.buildActivity(VitalSignsConfigActivity.class).setup().get();
        AppUtils.socketUrl = service.socketUrl();
        config.onConnectClick(config.connectBtn);
        return Robolectric.buildActivity(VitalSignsMeasurementActivity.class, shadowOf(config).getNextStartedActivity()).setup();
    }

    /** The results are shown whole-number truncated, each on the colour of its band, and sent to the results store. */
    @Test
    public void resultsAreShownInTheirBandsAndSaved() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitalSignsResultsActivity.class)
                .putExtra("bpSTv", 120).putExtra("bpDTv", 95).putExtra("hearTv", 72).putExtra("bmiTv", 24.9f)
                .putExtra("healthScore", 15f);
        VitalSignsResultsActivity results = Robolectric.buildActivity(VitalSignsResultsActivity.class, intent).setup().get();
        assertBand(results, R.id.bp_systolic, "120", "#62DB99");
        assertBand(results, R.id.bp_diastolic, "95", "#FF5757");
        assertBand(results, R.id.bmi, "24", "#62DB99");
        assertEquals("15", ((TextView) results.findViewById(R.id.health_score)).getText().toString());
        RecordedRequest saved = store.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", saved.getMethod());
        // The 22 "/"-joined fields: the profile's, then the readings from diastolic on.
        String[] fields = saved.getPath().substring("/measurements/saveResults/".length()).split("/");
        assertEquals(22, fields.length);
        assertEquals("95", fields[10]);
        assertEquals("120", fields[11]);
        assertEquals("72", fields[12]);
    }

    /** The profile VitalSignsConfigActivity stored last time. */
    private static void storeProfile(Context app) {
        app.getSharedPreferences("nura_sample_config", Context.MODE_PRIVATE).edit()
                .putString("user_profile_height_key", "170").putString("user_profile_weight_key", "68")
                .putString("user_profile_age_key", "41").putString("user_profile_gender_key", "female")
                .putString("user_profile_smoking_key", "0").putString("user_profile_blood_pressure_medication_key", "0")
                .putString("user_profile_diabetes_key", "0").commit();
    }

    private static void assertBand(VitalSignsResultsActivity results, int id, String text, String colour) {
        TextView view = results.findViewById(id);
        assertEquals(text, view.getText().toString());
        assertEquals(android.graphics.Color.parseColor(colour), ((ColorDrawable) view.getBackground()).getColor());
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
