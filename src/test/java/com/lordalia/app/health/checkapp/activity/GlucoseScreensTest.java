package com.lordalia.app.health.checkapp.activity;

import static org.junit.Assert.assertTrue;

import com.lordalia.app.health.checkapp.model.GlucoseLevelMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GlucoseScreensTest {
    private DeviceSession session;

    @Before
    public void login() throws Exception {
        session = new DeviceSession("1012345678");
    }

    @After
    public void logout() throws Exception {
        session.close();
    }

    @Test
    public void theHistoryMovesByWeek() throws Exception {
        for (int daysAgo = 0; daysAgo <= 7; daysAgo += 7) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo);
            day.set(Calendar.HOUR_OF_DAY, 12);
            GlucoseLevelMeasurement m = new GlucoseLevelMeasurement();
            m.setPersonUUID(session.uuid);
            m.setPersonDocumentId("1012345678");
            m.setTimestamp(day.getTime());
            m.setGlucoseLevel(daysAgo == 0 ? 95 : 140);
            session.io(() -> { session.db.getGlucoseLevelDao().insert(m); return null; });
        }
        GlucoseLevelActivity activity = Robolectric.buildActivity(GlucoseLevelActivity.class).setup().get();
        assertTrue(DeviceSession.settle(() -> activity.measurementAdapter.measurements != null
                && activity.measurementAdapter.measurements.size() == 1 && activity.measurementAdapter.measurements.get(0).getGlucoseLevel() == 95));
        activity.setPreviousWeek(null); // the "previous week" button's onClick
        assertTrue(DeviceSession.settle(() -> activity.measurementAdapter.measurements.size() == 1
                && activity.measurementAdapter.measurements.get(0).getGlucoseLevel() == 140));
    }
}
