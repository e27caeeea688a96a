/*
 * One LiveData observer class shared by several screens: kind picks which screen target is and how
 * the delivered value is read. Kinds 0 to 3 copy fields of a fill-out count or of survey questions
 * into the target activity. Kind 4 refreshes the survey list, kind 5 fills in the step-count view
 * and chart, and kind 6 passes chats to the chat fragment. Any other kind loads questions into a
 * survey detail fragment. The value arrives as a raw Object and is cast to the type its kind
 * expects.
 */
package app.health.listeners;

import android.app.Activity;
import android.view.View;

import androidx.lifecycle.Observer;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageOCR;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.EpilepsySurveysActivity;
import com.lordalia.app.health.checkapp.activity.StepCountActivity;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.ArrayList;
import java.util.List;

import app.pipeline.PipelineTask;
import app.pipeline.TaskRunnable;
import app.survey.SurveyDetailFragment3;
import oe.CategoryAxisFormatter;
import pe.StepMarkerView;
import app.math.MiscUtils;
import app.adapter.SurveyAdapter;
import timber.log.Timber;

/**
 * A raw Observer, so onChanged takes an Object and the compiler checks none of the casts below.
 */
public final class SurveyResultObserver implements Observer {

    public final int kind;
    /**
     * Stored as Object because, depending on kind, it may be an activity or a fragment.
     */
    public final Object target;

    public SurveyResultObserver(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object data_) {

        switch (kind) {

            case 0: {
                final BloodOxygenPercentageValberiaActivity activity = (BloodOxygenPercentageValberiaActivity) target;
                final PersonSurveyFillOutCount data = (PersonSurveyFillOutCount) data_;
                // A null count leaves fillOutCount unchanged.
                if (data != null) {
                    // A count for another person is only logged, not stored, so fillOutCount keeps
                    // its previous value.
                    if (activity.personUuid.equals(data.getPersonUUID())) {
                        activity.fillOutCount = data.getFillOutCount();
                    } else {
                        Timber.e("Person UUIDs do not match!!!!!");
                    }
                }
                break;
            }

            // A question whose codeId equals oxygenConceptId fills the oxygen question's id and
            // index, one equal to pulseConceptId the pulse question's. If both fields hold the same
            // value, the first branch wins. Later matches overwrite earlier ones.
            case 1: {
                final BloodOxygenPercentageOCR activity = (BloodOxygenPercentageOCR) target;
                // A null list leaves the oxygen and pulse ids and indexes as they were.
                final List<SurveyQuestion> data = (List<SurveyQuestion>) data_;
                if (data != null) {
                    for (SurveyQuestion next : data) {
                        int codeId = next.getConceptId();
                        if (codeId == activity.oxygenConceptId) {
                            activity.oxygenQuestionId = next.getId();
                            activity.oxygenQuestionIndex = next.getIndex();
                        } else if (codeId == activity.pulseConceptId) {
                            activity.pulseQuestionId = next.getId();
                            activity.pulseQuestionIndex = next.getIndex();
                        }
                    }
                }
                break;
            }

            case 2: {
                final BloodPressureTensiometerActivity activity = (BloodPressureTensiometerActivity) target;
                final List<SurveyQuestion> data = (List<SurveyQuestion>) data_;
                if (data != null) {
                    for (SurveyQuestion next : data) {
                        // Concept ids 29, 30 and 31 fill the systolic, diastolic and heart-rate
                        // slots with the question's id and index. Other ids are skipped, and a
                        // repeated id overwrites the earlier match.
                        switch (next.getConceptId()) {
                            case 29: {
                                activity.systolicQuestionId = next.getId();
                                // The question's index is what gets stored as the answer code.
                                activity.systolicAnswerCode = next.getIndex();
                                break;
                            }
                            case 30: {
                                activity.diastolicQuestionId = next.getId();
                                activity.diastolicAnswerCode = next.getIndex();
                                break;
                            }
                            case 31: {
                                activity.heartRateQuestionId = next.getId();
                                activity.heartRateQuestionAnswerCode = next.getIndex();
                                break;
                            }
                        }
                    }
                }
                break;
            }

            case 3: {
                final ElectrocardiographyActivity activity = (ElectrocardiographyActivity) target;
                final List<SurveyQuestion> data = (List<SurveyQuestion>) data_;
                if (data != null) {
                    for (SurveyQuestion next : data) {
                        // Concept 31 sets settings 2 and 6, 33 sets 5 and 9, 36 sets 4 and 8, and
                        // 38 sets 3 and 7, with the id going to the first and the index to the
                        // second. For example, a question with concept 36, id 12 and index 3
                        // leaves measurementSetting4 at 12 and measurementSetting8 at 3.
                        switch (next.getConceptId()) {
                            case 31: {
                                activity.measurementSetting2 = next.getId();
                                activity.measurementSetting6 = next.getIndex();
                                break;
                            }
                            case 33: {
                                activity.measurementSetting5 = next.getId();
                                activity.measurementSetting9 = next.getIndex();
                                break;
                            }
                            case 36: {
                                activity.measurementSetting4 = next.getId();
                                activity.measurementSetting8 = next.getIndex();
                                break;
                            }
                            case 38: {
                                activity.measurementSetting3 = next.getId();
                                activity.measurementSetting7 = next.getIndex();
                                break;
                            }
                        }
                    }
                }
                break;
            }

            case 4: {
                final EpilepsySurveysActivity activity = (EpilepsySurveysActivity) target;
                final SurveyAdapter adapter = activity.adapter;
                // The list is assigned without a null check before notifyDataSetChanged redraws
                // the rows.
                adapter.surveys = (List) data_;
                adapter.notifyDataSetChanged();
                // Both tasks are posted only when the new list has items. LiveData calls observers
                // on the main thread, and runOnUiThread runs at once on that thread, so task 7
                // finishes before task 8 starts.
                if (activity.adapter.getItemCount() > 0) {
                    activity.runOnUiThread(new PipelineTask(activity, 7));
                    activity.runOnUiThread(new TaskRunnable(activity, 8));
                }
                break;
            }

            case 5: {
                final StepCountActivity activity = (StepCountActivity) target;
                final StepCountMeasurement data = (StepCountMeasurement) data_;
                if (data != null) {
                    // Progress is measured against 10000 steps: 2500 steps give 2500 * 100 / 10000
                    // = 25.0.
                    final float percentage = (((float) data.getSteps()) * 100f) / 10000f;
                    // Distance, calories and the progress value are passed through
                    // MiscUtils.roundFloat with 2 before formatFloat turns them into text.
                    final float distance = MiscUtils.roundFloat(data.getDistance(), 2);
                    final float calories = MiscUtils.roundFloat(data.getCalories(), 2);
                    final List<Integer> hourlyDistribution = data.getStepsByHour();
                    final float percentageRounded = MiscUtils.roundFloat(percentage, 2);

                    activity.currentStepsView.setText(String.valueOf(data.getSteps()));
                    activity.currentProgressView.setText(MiscUtils.formatFloat(percentageRounded));
                    activity.currentCaloriesView.setText(MiscUtils.formatFloat(calories));
                    activity.currentDistanceView.setText(MiscUtils.formatFloat(distance));
                    // Any non-null measurement hides the no-data hint and shows the chart before
                    // the hourly data is checked. An empty distribution therefore leaves the chart
                    // visible but cleared.
                    activity.noDataText.setVisibility(View.GONE);
                    activity.noDataIcon.setVisibility(View.GONE);
                    activity.stepChart.setVisibility(View.VISIBLE);
                    if ((hourlyDistribution == null) || hourlyDistribution.isEmpty()) {
                        activity.clearChart();
                    } else {
                        //Categories in the X axis
                        final ArrayList<String> results = new ArrayList<>();
                        //The values for the bars
                        final List<BarEntry> entries = new ArrayList<>();
                        // Bar i sits at x = i with that hour's steps as its height, and its label
                        // is the text of i.
                        for (int i = 0; i < hourlyDistribution.size(); i++) {
                            entries.add(new BarEntry(((float) i) * 1f, hourlyDistribution.get(i)));
                            results.add(String.valueOf(i));
                        }
                        //Extra label for hour 24
                        results.add("24");
                        //Create the data set
                        final BarDataSet dataSet = new BarDataSet(entries, "");
                        //Create the data
                        final BarData data2 = new BarData(dataSet);
                        //Use a custom category formatter
                        final CategoryAxisFormatter xAxisFormatter = new CategoryAxisFormatter(results);

                        final XAxis xl = activity.stepChart.getXAxis();

                        final YAxis leftAxis = activity.stepChart.getAxisLeft();
                        leftAxis.e(0);

                        final YAxis rightAxis = activity.stepChart.getAxisRight();
                        rightAxis.e(0);

                        // Touch stays on so the marker can react to a tapped bar, while dragging
                        // and all zooming are turned off.
                        activity.stepChart.setDrawGridBackground(false);
                        activity.stepChart.setDrawValueAboveBar(false);
                        activity.stepChart.setTouchEnabled(true);
                        activity.stepChart.setDragEnabled(false);
                        activity.stepChart.setScaleEnabled(false);
                        activity.stepChart.setPinchZoom(false);
                        activity.stepChart.setDescription(null);

                        final MarkerView mv = new StepMarkerView(activity.getApplicationContext());
                        mv.setChartView(activity.stepChart);
                        activity.stepChart.setMarker(mv);
                        activity.stepChart.setDrawMarkers(true);

                        //Hide the left and right axis
                        leftAxis.setEnabled(false);
                        // With both value axes hidden, no value scale is drawn beside the bars.
                        rightAxis.setEnabled(false);

                        xl.setValueFormatter(xAxisFormatter);
                        // Forcing three labels spreads them evenly along the axis instead of
                        // drawing one per bar.
                        xl.setLabelCount(3, true);
                        xl.setEnabled(true);
                        xl.r = false;
                        xl.F = 2;

                        // Every data set in the bar data gets the same setting before the data is
                        // attached.
                        for (n4.d_2 set : data2.getDataSets()) {
                            set.S(false);
                        }

                        activity.stepChart.setData(data2);
                        // Hide the legend
                        final Legend l = activity.stepChart.getLegend();
                        l.setEnabled(false);

                        activity.stepChart.s(20, 60, 20, 40);

                        // animateXY runs a 1000 ms animation on each axis and redraws the chart
                        // with the new data.
                        activity.stepChart.animateXY(1000, 1000);
                    }
                } else {
                    // A null measurement means no data: placeholders replace the old numbers so
                    // that stale values do not remain on screen.
                    activity.currentStepsView.setText(R.string.lbl_not_available_contraction);
                    activity.currentProgressView.setText(R.string.lbl_not_available_contraction);
                    activity.currentCaloriesView.setText(R.string.lbl_not_available_contraction);
                    activity.currentDistanceView.setText(R.string.lbl_not_available_contraction);
                    activity.noDataText.setVisibility(View.VISIBLE);
                    activity.noDataIcon.setVisibility(View.VISIBLE);
                    activity.stepChart.setVisibility(View.GONE);
                    activity.clearChart();
                }
                break;
            }

            case 6: {
                // Only the fragment is cast here; the list goes to updateChats unchecked.
                ChatFragment.updateChats((ChatFragment) target, (List) data_);
                break;
            }

            default: {
                // Any kind other than 0 to 6 lands here, so the target must be a
                // SurveyDetailFragment3.
                final SurveyDetailFragment3 fragment = (SurveyDetailFragment3) target;
                final List<SurveyQuestion> surveyQuestions = (List<SurveyQuestion>) data_;
                if (surveyQuestions != null) {
                    if (!surveyQuestions.isEmpty()) {
                        Timber.d("Survey questions obtained. List size: %d.", surveyQuestions.size());
                        fragment.sqList = surveyQuestions;
                        fragment.numberOfQuestions = fragment.sqList.size();
                        for (SurveyQuestion sq : surveyQuestions) {
                            // Only the first question with concept 132 sets title, as the text of
                            // its id; without such a question, title keeps its previous value.
                            if (sq.getConceptId() == 132) {
                                fragment.title = String.valueOf(sq.getId());
                                break;
                            }
                        }
                        // The stepper adapter is set only for a non-empty list, after sqList and
                        // numberOfQuestions are in place.
                        fragment.verticalStepperView.setStepperAdapter(fragment);
                    } else {
                        Timber.d("No survey questions obtained. List is empty.");
                    }
                    // Task 12 is posted for an empty list as well, but not for a null one.
                    // getActivity returns null once the fragment is detached, and then the task is
                    // skipped.
                    final Activity act = fragment.getActivity();
                    if (act != null) {
                        act.runOnUiThread(new PipelineTask(fragment, 12));
                    }
                } else {
                    Timber.d("No survey questions obtained. List is null.");
                }
                break;
            }

        }

    }

}
