package app.adapter;

import android.view.View;

import com.lordalia.app.health.checkapp.model.Survey;

/**
 * This class represents the On-click listener of a {@link Survey}'s view.
 */
final public class SurveyClickListener implements View.OnClickListener {

    /**
     * Used for the whole row. It routes the same way as SurveyOptionClickListener type 0.
     */
    public final SurveyAdapter adapter;
    public final Survey survey;

    public SurveyClickListener(SurveyAdapter adapter, Survey survey) {
        this.adapter = adapter;
        this.survey = survey;
    }


    @Override public final void onClick(View view) {
        // surveys of type 23 show the emergency notice before opening
        if (this.survey.getType() == 23) {
            adapter.showEmergencyDialog(this.survey);
        } else {
            adapter.openSurveyDetail(this.survey);
        }
    }
}
