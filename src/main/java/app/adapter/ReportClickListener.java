/*
 * Click handler whose meaning depends on type. With 0 it opens the report of a survey from a
 * SurveyReportAdapter row; with any other value it opens a date picker in a SurveyDetailFragment4
 * for a TextView.
 */
package app.adapter;

import android.content.Intent;
import android.transition.Explode;
import android.view.View;
import android.widget.TextView;

import com.lordalia.app.health.checkapp.activity.ReportDetailActivity;
import com.lordalia.app.health.checkapp.model.Survey;

import app.survey.SurveyDetailFragment4;

/**
 * This class represents an On-click listener shared by the survey report rows
 * and the {@link SurveyDetailFragment4}, selected by its type.
 */
final public class ReportClickListener implements View.OnClickListener {

    public final int type;

    /**
     * Untyped so that both uses share the class; their runtime types must match type, or the casts
     * in onClick throw ClassCastException.
     */
    public final Object first;
    public final Object second;

    public ReportClickListener(Object o0, Object o1, int i) {
        this.type = i;

        this.first = o0;
        this.second = o1;
    }

    @Override public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SurveyReportAdapter adapter = (SurveyReportAdapter) this.first;
                Survey survey = (Survey) this.second;
                // Passes the survey's id, name and type as extras, and sets a one-second explode
                // exit transition on the adapter's activity before starting ReportDetailActivity.
                Intent intent = new Intent(adapter.activity, ReportDetailActivity.class);
                intent.putExtra("surveyId", survey.getId());
                intent.putExtra("surveyName", survey.getName());
                intent.putExtra("surveyType", survey.getType());
                Explode explode = new Explode();
                explode.setDuration(1000L);
                adapter.activity.getWindow().setExitTransition(explode);
                adapter.activity.startActivity(intent);
                return;
            }
            default: SurveyDetailFragment4.openDatePicker((SurveyDetailFragment4) this.first, (TextView) this.second, view); return;
        }
    }
}
