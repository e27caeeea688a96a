package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WeightScreensTest {
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("1012345678");
        for (int minutesAgo = 1; minutesAgo <= 2; minutesAgo++) { // today, even just after midnight
            WeightMeasurement m = new WeightMeasurement();
            m.setPersonUUID(session.uuid);
            m.setPersonDocumentId("1012345678");
            m.setTimestamp(new Date(System.currentTimeMillis() - minutesAgo * 60_000L));
            m.setWeight(minutesAgo == 1 ? 70.5f : 72f);
            m.setHeight(165);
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
        int stored = session.count("SELECT * FROM w_measurements");
        assertTrue(DeviceSession.settle(() -> list.getAdapter().getItemCount() == stored));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals(WeightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertFalse(detail.getBooleanExtra("isWeightMeasurement", true));
        WeightDetailActivity activity = Robolectric.buildActivity(WeightDetailActivity.class, detail).setup().get();
        float weight = history.adapter.measurements.get(0).getWeight();
        TextView shown = activity.findViewById(R.id.tv_act_weight_detail_weight);
        assertTrue(DeviceSession.settle(() -> shown.getText().toString().contains(String.valueOf((int) weight))));
    }

    @Test
    public void theReportChartsTheWeeksMeasurements() throws Exception {
        WeightReportActivity activity = Robolectric.buildActivity(WeightReportActivity.class).setup().get();
        assertTrue(DeviceSession.settle(() -> activity.basalMetabolicRateChart.getData() != null));
        int stored = session.count("SELECT * FROM w_measurements");
        for (LineChart chart : new LineChart[]{activity.weightChart, activity.bodyMassIndexChart, activity.bodyFatRateChart,
                activity.bodyWaterRateChart, activity.muscleRateChart, activity.basalMetabolicRateChart}) {
            assertEquals(stored, ((DataSet) chart.getData().getDataSets().get(0)).entries.size());
        }
        assertTrue(((DataSet) activity.weightChart.getData().getDataSets().get(0)).entries.stream().anyMatch(e -> e.y == 70.5f));
    }
}
