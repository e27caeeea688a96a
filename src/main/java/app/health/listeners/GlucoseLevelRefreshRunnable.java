package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

public class GlucoseLevelRefreshRunnable implements Runnable {
    public final GlucoseLevelActivity activity;

    public GlucoseLevelRefreshRunnable(GlucoseLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GlucoseLevelActivity localActivity = activity;
        int defaultCode = GlucoseLevelActivity.defaultCode;
        // Second-measurement preferences are cleared before the survey detail opens with the
        // transfer count, 19 and the meter address.
        localActivity.clearSecondMeasurementPrefs();

        int lastTransferCount = localActivity.lastTransferCount;
        int i = 19;
        String meterAddress = localActivity.meterAddress;

        localActivity.openSurveyDetail(lastTransferCount, i, meterAddress);
    }
}
