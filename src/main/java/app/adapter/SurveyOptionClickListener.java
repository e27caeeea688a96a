package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.model.Survey;

import app.survey.SurveyDetailFragment4;

/**
 * This class represents an On-click listener shared by the survey rows
 * and the {@link SurveyDetailFragment4}, selected by its type.
 */
final public class SurveyOptionClickListener implements View.OnClickListener {

    /**
     * Type 0 means owner is a SurveyAdapter and survey is a Survey. Any other value means owner is
     * a SurveyDetailFragment4 and survey holds a TextView.
     */
    public final int type;

    public final Object owner;
    public final Object survey;

    public SurveyOptionClickListener(Object o0, Object o1, int i) {
        this.type = i;

        this.owner = o0;
        this.survey = o1;
    }


    @Override public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SurveyAdapter adapter = (SurveyAdapter) this.owner;
                Survey selected = (Survey) this.survey;
                // surveys of type 23 show the emergency notice before opening
                if (selected.getType() == 23) {
                    adapter.showEmergencyDialog(selected);
                } else {
                    adapter.openSurveyDetail(selected);
                }
                return;
            }
            default: SurveyDetailFragment4.openTimePicker((SurveyDetailFragment4) this.owner, (TextView) this.survey, view); return;
        }
    }
}
