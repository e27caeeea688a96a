/*
 * Dialog button handler that, whichever button is pressed, opens the bound survey's detail through
 * SurveyAdapter.openSurveyDetail.
 */
package app.adapter;

import android.content.DialogInterface;

import com.lordalia.app.health.checkapp.model.Survey;

final public class EmergencyDialogListener implements DialogInterface.OnClickListener {
    public final SurveyAdapter adapter;
    public final Survey survey;

    public EmergencyDialogListener(SurveyAdapter surveyAdapter, Survey iSurvey) {
        this.adapter = surveyAdapter;
        this.survey = iSurvey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.adapter.openSurveyDetail(this.survey);
    }
}
