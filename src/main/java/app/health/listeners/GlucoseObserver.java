/*
 * Receives androidx lifecycle Observer updates for GlucoseLevelActivity, and type decides how the
 * untyped value passed to onChanged is read. Type 0 treats the value as a Date and writes the
 * latest-measurement label. Any other type treats it as a list of SurveyQuestion and copies answer
 * ids and indices into fields on the activity. A value of the wrong class throws
 * ClassCastException inside onChanged.
 */
package app.health.listeners;

import androidx.lifecycle.Observer;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class GlucoseObserver implements Observer {
    public final int type;
    public final GlucoseLevelActivity activity;

    public GlucoseObserver(GlucoseLevelActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                GlucoseLevelActivity activity = this.activity;
                Date date = (Date) obj;
                // A fresh SimpleDateFormat is built on each call and uses the device's default
                // locale and time zone. A null date puts the not-available string into the same
                // label instead.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (date != null) {
                    activity.latestMeasurementText.setText(
                            activity.getString(R.string.lbl_latest_measurement, format.format(date)));
                } else {
                    activity.latestMeasurementText.setText(activity.getString(R.string.lbl_latest_measurement,
                            activity.getString(R.string.lbl_not_available)));
                }
                return;
            }
            default: {
                GlucoseLevelActivity activity = this.activity;
                List list = (List) obj;
                if (list != null) {
                    for (SurveyQuestion question : (List<SurveyQuestion>) list) {
                        // Only questions with concept id 32 are considered. Among those, concept
                        // data id 1 fills glucoseAnswerId and valueAnswerId, 3 fills the type
                        // fields, and other ids are skipped. If several questions match the same
                        // id, the last one in list order wins, and a null list leaves all four
                        // fields untouched.
                        if (question.getConceptId() == 32) {
                            int position = question.getConceptDataId();
                            if (position == 1) {
                                activity.glucoseAnswerId = question.getId();
                                activity.valueAnswerId = question.getIndex();
                            } else if (position == 3) {
                                activity.typeAnswerId = question.getId();
                                activity.typeAnswerOrder = question.getIndex();
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
