/*
 * Drives the weight history, detail and report screens and two scale screens under Robolectric,
 * against a DeviceSession that holds the logged-in person, the database, the preferences and the
 * requests the server held. login seeds two measurements from today, 70.5 kg one minute ago and 72
 * kg two minutes ago, which the history and report tests count back. The scale tests connect a
 * device peer and then wait through DeviceSession.settle until an encounter for survey 6 of type 5
 * is added, the current weight preference is written and the server's answer is toasted.
 * scaleScreen and assertSaved are shared by the two ICScalePeer tests, which differ in the flag
 * given to the peer.
 */
package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import cn.galvilio.icdevicemanager.model.other.ICConstant;
import peers.devices.ICScalePeer;
import peers.devices.MiScalePeer;

@RunWith(RobolectricTestRunner.class)
public class WeightScreensTest {
    /**
     * Opened in login and closed in logout for every test; all queries and the server's held
     * requests go through it.
     */
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        // The session is opened with the same document id the seeded rows carry.
        session = new DeviceSession("1012345678");
        // Offsets of one and two minutes keep both rows within today; minute 1 gets 70.5 kg,
        // minute 2 gets 72 kg.
        for (int minutesAgo = 1; minutesAgo <= 2; minutesAgo++) { // today's, as the history shows today
            WeightMeasurement m = new WeightMeasurement();
            m.setPersonUUID(session.uuid);
            m.setPersonDocumentId("1012345678");
            m.setTimestamp(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
            m.setWeight(minutesAgo == 1 ? 70.5f : 72f);
            m.setHeight(165);
            // Each insert runs through session.io as a Callable that returns null.
            session.io(() -> { session.db.getWeightMeasurementDao().insert(m); return null; });
        }
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    @Test
    public void aDayOfTheHistoryOpensTheMeasurementsDetail() throws Exception {
        WeightHistoryActivity history = Robolectric.buildActivity(WeightHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_weight_history);
        // Counts every row in the table rather than assuming the two seeded ones.
        int stored = session.count("SELECT * FROM w_measurements");
        // settle polls until the adapter holds as many items as the table.
        assertTrue(DeviceSession.settle(() -> list.getAdapter().getItemCount() == stored));
        // The list has no window, so it is measured and laid out at 480 by 800 by hand; until then
        // it has no child views to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(WeightDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra falls back to true, so false proves the history sets it.
        assertFalse(detail.getBooleanExtra("isWeightMeasurement", true));
        WeightDetailActivity activity = Robolectric.buildActivity(WeightDetailActivity.class, detail).setup().get();
        float weight = history.adapter.measurements.get(0).getWeight();
        TextView shown = activity.findViewById(R.id.tv_act_weight_detail_weight);
        // Only the whole part of the first weight is sought, e.g. 70.5 looks for "70", so the
        // screen's decimal format does not matter.
        assertTrue(DeviceSession.settle(() -> shown.getText().toString().contains(String.valueOf((int) weight))));
    }

    @Test
    public void theReportChartsTheWeeksMeasurements() throws Exception {
        WeightReportActivity activity = Robolectric.buildActivity(WeightReportActivity.class).setup().get();
        // Waits until the basal metabolic rate chart has data before any chart is read.
        assertTrue(DeviceSession.settle(() -> activity.basalMetabolicRateChart.getData() != null));
        int stored = session.count("SELECT * FROM w_measurements");
        for (LineChart chart : new LineChart[]{activity.weightChart, activity.bodyMassIndexChart, activity.bodyFatRateChart,
                activity.bodyWaterRateChart, activity.muscleRateChart, activity.basalMetabolicRateChart}) {
            // Each of the six charts' first data set holds one entry per stored row.
            assertEquals(stored, ((DataSet) chart.getData().getDataSets().get(0)).entries.size());
        }
        // The seeded 70.5 kg reading must be among the weight chart's points.
        assertTrue(((DataSet) activity.weightChart.getData().getDataSets().get(0)).entries.stream().anyMatch(e -> e.y == 70.5f));
    }

    /** The weight survey's encounters and today's fill-out count of a number (the stand-in server's survey 6, of type 5). */
    static final String ENCOUNTERS = "SELECT * FROM survey_encounters WHERE survey_id = 6 AND type = 5",
            FILL_OUT = "SELECT * FROM people_surveys_fill_out_counts WHERE survey_id = 6 AND fill_out_count = ?";

    @Test
    public void miScalesFinalWeightIsSavedWithTheBodyCompositionAndAnswers() throws Exception {
        String mac = "00:11:22:33:44:E6";
        // The scale's MAC and a height of 165 are set before the screen is built; 165 is also the
        // height the saved row must carry.
        session.prefs.edit().putString("pref_connectedMiScaleMAC", mac).putInt("pref_currentPersonHeight", 165).commit();
        // Baseline count, so the wait below looks for exactly one new encounter.
        int encounters = session.count(ENCOUNTERS);
        MiScaleActivity activity = Robolectric.buildActivity(MiScaleActivity.class).setup().get();
        // Fetched with true as the home screen does; the wait below needs surveyIdWeight and
        // personAge set before the scale connects.
        activity.viewModel.surveyRepository.getSurveys(true); // the device surveys, as the home screen fetches them
        assertTrue(DeviceSession.settle(() -> activity.surveyIdWeight != 0 && activity.personAge != 0));
        BluetoothDevice scale = DeviceScreenSession.advertise(mac, "MI SCALE2");
        MiScalePeer peer = new MiScalePeer();
        peer.weight = 68.4f;
        // The peer answers the screen's connection and reports 68.4 kg.
        DeviceScreenSession.connect(scale, peer);
        // Waits for both the new encounter and the stored current weight of 68.4.
        assertTrue(DeviceSession.settle(() -> session.count(ENCOUNTERS) == encounters + 1 && session.prefs.getFloat("pref_currentPersonWeight", 0) == 68.4f));

        // The scale's clock was set to within the current minute.
        assertEquals(0, ChronoUnit.MINUTES.between(peer.clock, LocalDateTime.now()));
        // 68.4 / 1.65² = 68.4 / 2.7225 = 25.12, rounded to 25.1 for the BMI check.
        assertEquals(1, session.count("SELECT * FROM w_measurements WHERE ROUND(weight, 1) = 68.4 AND height = 165"
                + " AND ROUND(body_mass_index, 1) = 25.1 AND body_fat_rate > 0 AND visceral_fat_rate <> 0 AND muscle_mass > 0 AND body_water_mass > 0"));
        // Today's fill-out row must carry the screen's measurement count.
        assertTrue(DeviceSession.settle(() -> session.count(FILL_OUT, activity.measurementCount) == 1));
        String sent = session.server.held("encounters").toString();
        // The weight is sent to the server as the quoted string "68.4".
        assertTrue(sent, sent.contains("\"68.4\""));
        assertTrue(DeviceSession.settle(() -> "Encuesta Peso guardada".equals(ShadowToast.getTextOfLatestToast()))); // the server's answer
    }

    /** The weight screen of a person with a bound ICDevice scale at mac, the device surveys fetched as the home screen does. */
    private WeightActivity scaleScreen(String mac) throws Exception {
        // LE support is declared so the screen takes its Bluetooth LE path.
        shadowOf(session.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The screen is told the scale at mac is bound, with a height of 160, before it is built.
        session.prefs.edit().putBoolean("pref_connectedWeighingMachineIsBound", true).putString("pref_connectedWeighingMachineMAC", mac)
                .putInt("pref_currentPersonHeight", 160).commit();
        WeightActivity activity = Robolectric.buildActivity(WeightActivity.class).setup().get();
        // The device surveys are fetched with true, as the home screen does.
        activity.weightViewModel.surveyRepository.getSurveys(true);
        return activity;
    }

    private static boolean scanning() {
        // True while any LE scan callback is registered on the default adapter's scanner, which
        // the tests read as the SDK's search running.
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty();
    }

    /**
     * The scale's stable 61.5 kg of Ana (160 cm) is saved with the body composition the SDK's algorithm works out from the
     * scale's 500 ohm (Kyle's fat-free mass: 36.6 kg, so 40.4 % fat and 1161 kcal), its answers and fill-out count are kept,
     * and the server's answer is shown.
     */
    private void assertSaved(WeightActivity activity, int encounters) throws Exception {
        // Waits for one new encounter and a current weight of 61.5.
        assertTrue(DeviceSession.settle(() -> session.count(ENCOUNTERS) == encounters + 1 && session.prefs.getFloat("pref_currentPersonWeight", 0) == 61.5f));
        // 61.5 / 1.6² = 61.5 / 2.56 = 24.02, so the BMI rounds to 24; fat rate 40.4 and 1161 kcal
        // come from the scale's 500 ohm.
        assertEquals(1, session.count("SELECT * FROM w_measurements WHERE weight = 61.5 AND height = 160 AND ROUND(body_mass_index, 1) = 24"
                + " AND ROUND(body_fat_rate, 1) = 40.4 AND basal_metabolic_rate = 1161"));
        assertTrue(DeviceSession.settle(() -> session.count(FILL_OUT, activity.measurementCount) == 1));
        String sent = session.server.held("encounters").toString();
        // Both the weight and the fat rate are sent as quoted strings.
        assertTrue(sent, sent.contains("\"61.5\"") && sent.contains("\"40.4\""));
        assertTrue(DeviceSession.settle(() -> "Encuesta Peso guardada".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void boundICDeviceScalesStableReadingIsSavedWithItsBodyComposition() throws Exception {
        // The second argument is false here and true in the broadcast test.
        ICScalePeer peer = new ICScalePeer("00:11:22:33:44:F7", false);
        int encounters = session.count(ENCOUNTERS);
        WeightActivity activity = scaleScreen(peer.device.getAddress());
        // Waits for the scan before advertising, so the advertisement has a listener.
        assertTrue(DeviceSession.settle(WeightScreensTest::scanning));
        peer.advertise(); // the SDK's search finds it
        // A GATT connection on the device shows the SDK acted on what it found.
        assertTrue(DeviceSession.settle(() -> !shadowOf(peer.device).getBluetoothGatts().isEmpty()));
        DeviceScreenSession.connect(peer.device, peer);
        // Waits for the screen's body fat question and for the screen to have sent the peer unit 0
        // and height 160.
        assertTrue(DeviceSession.settle(() -> activity.bodyFatQuestionId != 0 && peer.unit == 0 && peer.height == 160));
        assertEquals(ICConstant.ICSexType.ICSexTypeFemal.ordinal(), peer.sex);

        // A stable 61.5 kg reading, checked by assertSaved.
        peer.weigh(61.5);
        assertSaved(activity, encounters);
    }

    @Test
    public void aBroadcastICDeviceScalesReadingIsSavedWithItsBodyComposition() throws Exception {
        ICScalePeer peer = new ICScalePeer("00:11:22:33:44:F8", true);
        int encounters = session.count(ENCOUNTERS);
        WeightActivity activity = scaleScreen(peer.device.getAddress());
        // Both the body fat question and a running scan are needed before the peer advertises.
        assertTrue(DeviceSession.settle(() -> activity.bodyFatQuestionId != 0 && scanning()));
        peer.advertise(); // the SDK's search finds it; its worker then listens to the scale's advertisements
        // The icon's resource must be bluetooth_connected while scanning goes on, since the
        // readings arrive as advertisements.
        assertTrue(DeviceSession.settle(() -> activity.connectionStateIcon.getDrawable() != null
                && shadowOf(activity.connectionStateIcon.getDrawable()).getCreatedFromResId() == R.drawable.bluetooth_connected
                && scanning()));

        peer.weigh(61.5);
        assertSaved(activity, encounters);
    }
}
