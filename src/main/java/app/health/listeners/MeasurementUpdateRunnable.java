/*
 * Posted task that carries one int to one of three targets, chosen by kind: the status title on
 * the main screen, the countdown on the vital-signs measurement view, or a survey question
 * request. The target is an Object cast per branch, so kind must match it.
 */
package app.health.listeners;

import android.view.View;
import android.widget.ProgressBar;

import ai.dordevik.anuracream.ui.views.MeasurementView;

import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.VitalSignsMeasurementActivity;

import app.survey.data.SurveyQuestionsCallback;
import app.survey.data.SurveyRemoteSource;

public final class MeasurementUpdateRunnable implements Runnable {
    public final int kind;     // 0 = MainActivity, 1 = VitalSignsMeasurementActivity, otherwise SurveyRemoteSource
    public final Object target;
    public final int value;

    public MeasurementUpdateRunnable(Object obj, int value, int kind) {
        this.kind = kind;
        this.target = obj;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MainActivity) this.target).titleTextView.setText(this.value);
                ProgressBar progressBar = ((MainActivity) this.target).statusProgressBar;
                progressBar.setVisibility(View.GONE);
                return;

            case 1:
                VitalSignsMeasurementActivity vitalSignsMeasurementActivity = (VitalSignsMeasurementActivity) this.target;
                int countdown = this.value;
                MeasurementView measurementView = vitalSignsMeasurementActivity.measurementView;
                // The countdown is shown as its decimal text, so 3 becomes "3".
                measurementView.setCountdown(String.valueOf(countdown));
                return;

            default:
                SurveyRemoteSource surveyRemoteSource = (SurveyRemoteSource) this.target;
                int callbackValue = this.value;
                // Both the person id and the token fall back to "1" when unset. The id is stored
                // on the source before the request is queued, and the callback receives the source
                // and value.
                surveyRemoteSource.surveyUrlBase = surveyRemoteSource.preferences.getString("pref_currentPersonUUID", "1");
                surveyRemoteSource.dataAccess.getSurveyQuestions(surveyRemoteSource.endpointUrl, surveyRemoteSource.surveyUrlBase, surveyRemoteSource.preferences.getString("pref_currentPersonToken", "1")).enqueue(new SurveyQuestionsCallback(surveyRemoteSource, callbackValue));
                return;
        }
    }
}
