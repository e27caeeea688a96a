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
        // id of the high-reading survey (type 19) and its name.
        localActivity.clearSecondMeasurementRequirement();

        int lastTransferCount = localActivity.followUpSurveyType;
        int i = 19;
        String meterAddress = localActivity.followUpQuestionName;

        localActivity.openSurveyDetail(lastTransferCount, i, meterAddress);
    }
}
