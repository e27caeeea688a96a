/*
 * Runnable that clears the glucose activity's second-measurement requirement and then opens the
 * survey detail with the activity's follow-up survey id, 18 and the follow-up survey name, in that
 * order.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;

public class GlucoseLevelRefreshTask implements Runnable {
    public final GlucoseLevelActivity activity;
    public GlucoseLevelRefreshTask(GlucoseLevelActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        GlucoseLevelActivity activity;
        activity = this.activity;
        int defaultCode = GlucoseLevelActivity.defaultCode;
        activity.clearSecondMeasurementRequirement();
        activity.openSurveyDetail( activity.followUpSurveyId, 18, activity.followUpSurveyName );

    }
}
