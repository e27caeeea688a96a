package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.List;

/**
 * This class is a {@link RecyclerView} adapter, used to link the data schema with the view.
 */
public class SurveyReportAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * May be null, and then getItemCount reports 0 so onBindViewHolder is not called.
     */
    public List<Survey> surveys;
    public Activity activity;

    /**
     * This is the constructor of the {@link SurveyReportAdapter} class.
     *
     * @param activity is the {@link Activity} where the view is to be displayed.
     */
    public SurveyReportAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return (this.surveys != null) ? this.surveys.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ReportViewHolder holder = (ReportViewHolder) viewHolder;
        // There is no null check because rows are only bound while getItemCount is above 0.
        Survey survey = this.surveys.get(position);
        holder.titleText.setText(survey.getName());
        // A new listener is made on every bind, so a recycled row always opens the survey it
        // currently shows.
        holder.itemView.setOnClickListener(new ReportClickListener(this, survey, 0));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cardview_report_row_item, parent, false);
        return new ReportViewHolder(view);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        /**
         * This is the main constructor of the {@link ReportViewHolder} class.
         *
         * @param view is the {@link View} to be inflated.
         */
        public ReportViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tittle_report_card);
        }
    }

}
