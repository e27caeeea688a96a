package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.core.AppUtils;
import peers.dfx.FaceScanService;

/**
 * The face-scan screens: the profile and licence setup, and the results. The face-scan service is its stand-in, whose
 * licence server refuses every key; the setup is also driven from behind that check (a device token already held).
 */
@RunWith(RobolectricTestRunner.class)
public class VitalSignsScreensTest {
    private FaceScanService service;

    @Before
    public void startService() throws Exception {
        service = new FaceScanService();
        service.start();
        MainActivity.deviceToken = null;
    }

    @After
    public void stopService() throws Exception {
        service.stop();
        MainActivity.deviceToken = null;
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
        app.getSharedPreferences("nura_sample_config", Context.MODE_PRIVATE).edit()
                .putString("user_profile_height_key", "170").putString("user_profile_weight_key", "68")
                .putString("user_profile_age_key", "41").putString("user_profile_gender_key", "female")
                .putString("user_profile_smoking_key", "0").putString("user_profile_blood_pressure_medication_key", "0")
                .putString("user_profile_diabetes_key", "0").commit();
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(front).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
        MainActivity.deviceToken = "token-held";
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

    /** The results are shown whole-number truncated, each on the colour of its band. */
    @Test
    public void resultsAreShownInTheirBands() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VitalSignsResultsActivity.class)
                .putExtra("bpSTv", 120).putExtra("bpDTv", 95).putExtra("hearTv", 72).putExtra("bmiTv", 24.9f)
                .putExtra("healthScore", 15f);
        VitalSignsResultsActivity results = Robolectric.buildActivity(VitalSignsResultsActivity.class, intent).setup().get();
        assertBand(results, R.id.bp_systolic, "120", "#62DB99");
        assertBand(results, R.id.bp_diastolic, "95", "#FF5757");
        assertBand(results, R.id.bmi, "24", "#62DB99");
        assertEquals("15", ((TextView) results.findViewById(R.id.health_score)).getText().toString());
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
