package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

import api.SurveyGroupFetcher;

/**
 * This class is a {@link RecyclerView} adapter, used to link the data schema with the view.
 */
public class SurveyAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public List<Survey> surveys;
    public Activity activity;
    /**
     * Optional. Only the two-argument constructor sets it, and openSurveyDetail skips the group
     * fetch while it is null.
     */
    public SurveyGroupFetcher callback;
    /**
     * This is the main constructor of the {@link SurveyAdapter} class.
     *
     * @param activity is the {@link Activity} where the view is to be displayed.
     */
    public SurveyAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * This is the main constructor of the {@link SurveyAdapter} class. with callback
     *
     * @param activity is the {@link Activity} where the view is to be displayed.
     */
    public SurveyAdapter(Activity activity, SurveyGroupFetcher callback) {
        this.activity = activity;
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return (this.surveys != null) ? this.surveys.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final SurveyViewHolder holder = (SurveyViewHolder) viewHolder;
        if (this.surveys != null) {
            Survey survey = this.surveys.get(position);
            holder.titleText.setText(survey.getName());
            holder.dateText.setText(survey.getStartDate());
            // The row and the detail button apply the same type 23 check, so both open the survey
            // the same way.
            holder.itemView.setOnClickListener(new SurveyClickListener(this, survey));
            holder.detailButton.setOnClickListener(new SurveyOptionClickListener(this,survey,  0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_survey_row_item, parent, false);
        return new SurveyViewHolder(view);
    }

    /**
     * The detail opens only from the positive button. Dismissing the dialog leaves the user on the
     * list.
     */
    public final void showEmergencyDialog(Survey survey) {
        AlertDialog dialog = new AlertDialog
                .Builder(this.activity)
                .setTitle(R.string.ttl_act_epilepsy_surveys_when_to_go_to_er)
                .setMessage(R.string.msg_act_epilepsy_surveys_when_to_go_to_er)
                .setPositiveButton(R.string.lbl_next, new EmergencyDialogListener(this, survey))
                .create();
        // The dialog is skipped while the activity is finishing, because its window can no longer
        // show one.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public final void openSurveyDetail(Survey survey) {
        Intent intent = new Intent(activity, SurveyDetailActivity.class);
        Explode explode = new Explode();
        // A limit of 0 is sent as 1000. For example, 0 becomes 1000 and 3 stays 3.
        int fillOutLimit = survey.getFillOutLimit();
        if (fillOutLimit == 0) {
            fillOutLimit = 1000;
        }
        intent.putExtra("surveyId", survey.getId());
        intent.putExtra("surveyType", survey.getType());
        intent.putExtra("surveyName", survey.getName());
        intent.putExtra("surveyFillOutLimit", fillOutLimit);
        explode.setDuration(1000L);
        // The exit transition is set before startActivity so that it applies when the detail
        // opens.
        activity.getWindow().setExitTransition(explode);
        activity.startActivity(intent);
        // The group fetch runs after the detail activity has been started.
        if (callback != null) {
            callback.fetchGroupId();
        }
    }

    public class SurveyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView dateText;
        public ImageButton detailButton;

        /**
         * This is the main constructor of the {@link SurveyViewHolder} class.
         *
         * @param view is the {@link View} to be inflated.
         */
        public SurveyViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tittle_survey_card);
            this.dateText = (TextView) view.findViewById(R.id.tittle_survey_date_card);
            this.detailButton = (ImageButton) view.findViewById(R.id.ibtn_survey_click);
        }
    }

}
