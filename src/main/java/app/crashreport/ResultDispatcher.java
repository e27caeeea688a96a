/*
 * Receives callbacks of three kinds and applies them to the object it was built with: analytics
 * events go to an AnalyticsBridge's listener, PDF first-render notices are logged, and LiveData
 * values reach onChanged, where the type code decides how the value is cast and applied. Several
 * branches copy question ids and indexes, keyed by concept id, into fields of a screen or service;
 * others refresh measurement lists, build and animate the report chart, show weight values and
 * trends, or check survey fill-out limits. Type and target never change after construction, so
 * each instance serves one observer role.
 */
package app.crashreport;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.github.mikephil.charting.charts.LineChart;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ReportDetailActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.StepCountMeasurement;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.SurveyQuestionAnswer;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;
import com.lordalia.app.health.checkapp.service.AutoMeasurementService;

import app.formatter.XAxisValueFormatter;
import app.health.listeners.ActivityUiRunnable;
import app.health.listeners.WeightTextRunnable2;
import app.health.listeners.WeightTrendUpdater;
import app.marker.CustomMarkerView;
import app.math.MiscUtils;
import app.pipeline.ActivityUiTask;
import app.pipeline.MessageUpdateRunnable;
import app.survey.Covid19SurveyFragment;
import app.survey.SurveyStepFragment;
import app.survey.WeightSurveyFragment;
import app.util4.DateUtils;

import i4.i_2;

import j4.j_2;
import j4.k_2;
import j4.l_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import logging.Logger2;

/**
 * The type code chosen at construction selects the onChanged branch, and target must be the class
 * that branch casts to, otherwise the first delivered value throws ClassCastException.
 */
public final class ResultDispatcher implements r7.a_2, Observer, b4.f_2 {
    public final int type;
    public final Object target;

    public ResultDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only valid when target is an AnalyticsBridge; the volatile analyticsListener is read on each
     * call, so a listener replaced from another thread is used from then on.
     */
    @Override
    public void a(String name, Bundle bundle) {
        ((AnalyticsBridge) target).analyticsListener.a(name, bundle);
    }

    /**
     * The PDF view's first pages are drawn (target is the ElectrocardiographyDetailActivity showing
     * it); only logged.
     */
    @Override
    public void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight) {
        Logger2.debug("ECG PDF rendered. Pages: %d, page size: %s x %s.", nbPages, pageWidth, pageHeight);
    }

    @Override
    public void onChanged(Object p) {
        // Types 0 and 4 and any unlisted code have no case of their own and run the default
        // branch, which casts the target to AutoMeasurementService.
        switch (type) {
            default: {
                AutoMeasurementService service = (AutoMeasurementService) target;
                List<SurveyQuestion> list = (List<SurveyQuestion>) p;
                int const0 = AutoMeasurementService.zero;
                // Throws NullPointerException for a null target before any field is written; the
                // same check opens several other branches.
                Objects.requireNonNull(service);

                // This loop has no null check, so a null list throws here. Concept ids 29, 30 and
                // 31 each fill one id and index pair; other ids are skipped, and a repeated id
                // leaves the last matching question's values.
                for (SurveyQuestion item : list) {
                    switch (item.getConceptId()) {
                        case 29:
                            service.resultValueM = item.getId();
                            service.resultValueP = item.getIndex();
                            break;
                        case 30:
                            service.resultValueN = item.getId();
                            service.resultValueQ = item.getIndex();
                            break;
                        case 31:
                            service.resultValueO = item.getId();
                            service.resultValueR = item.getIndex();
                            break;
                    }
                }
                break;
            }
            case 1: {
                BloodOxygenPercentageBiolightActivity activity = (BloodOxygenPercentageBiolightActivity) target;
                List<SurveyQuestion> list = (List<SurveyQuestion>) p;
                int const0 = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
                Objects.requireNonNull(activity);

                // A null list leaves the earlier heartRate and oxygen fields as they were.
                if (list != null) {
                    for (SurveyQuestion item : list) {
                        // Concept 31 sets the heart-rate pair and 37 the oxygen pair; if a concept
                        // appears twice, the later question wins.
                        switch (item.getConceptId()) {
                            case 31:
                                activity.heartRateQuestionId = item.getId();
                                activity.heartRateQuestionType = item.getIndex();
                                break;
                            case 37:
                                activity.oxygenQuestionId = item.getId();
                                activity.oxygenQuestionType = item.getIndex();
                                break;
                        }
                    }
                }
                break;
            }
            case 2: {
                BloodPressureActivity activity = (BloodPressureActivity) target;
                List list = (List) p;
                // The adapter's list is swapped by reference and redrawn; the adapter's item count
                // afterwards decides between hiding and showing the no-data text and image, so a
                // count of 0 shows them.
                activity.measurementAdapter.measurements = list;
                activity.measurementAdapter.notifyDataSetChanged();

                if (activity.measurementAdapter.getItemCount() > 0) {
                    activity.noDataText.setVisibility(View.GONE);
                    activity.noDataImage.setVisibility(View.GONE);
                } else {
                    activity.noDataText.setVisibility(View.VISIBLE);
                    activity.noDataImage.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3: {
                // Same handling as type 2, for the BLE tensiometer screen and its own adapter and
                // empty-state views.
                BloodPressureBleTensiometerActivity activity = (BloodPressureBleTensiometerActivity) target;
                List list = (List) p;
                activity.measurementAdapter.measurements = list;
                activity.measurementAdapter.notifyDataSetChanged();

                if (activity.measurementAdapter.getItemCount() > 0) {
                    activity.noDataText.setVisibility(View.GONE);
                    activity.noDataImage.setVisibility(View.GONE);
                } else {
                    activity.noDataText.setVisibility(View.VISIBLE);
                    activity.noDataImage.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 5: {
                // Same list swap as type 2; here the empty state is made of noDataText and
                // noDataIcon.
                GlucoseLevelActivity activity = (GlucoseLevelActivity) target;
                List list = (List) p;
                activity.measurementAdapter.measurements = list;
                activity.measurementAdapter.notifyDataSetChanged();

                if (activity.measurementAdapter.getItemCount() > 0) {
                    activity.noDataText.setVisibility(View.GONE);
                    activity.noDataIcon.setVisibility(View.GONE);
                } else {
                    activity.noDataText.setVisibility(View.VISIBLE);
                    activity.noDataIcon.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 6: {
                HeartRateActivity activity = (HeartRateActivity) target;
                List<SurveyQuestion> list = (List<SurveyQuestion>) p;
                int const0 = HeartRateActivity.DEFAULT_CODE;
                Objects.requireNonNull(activity);

                // With a null list nothing changes; only concept 31 is read, and if several
                // questions carry it, the last in list order sets questionId and answerType.
                if (list != null) {
                    for (SurveyQuestion item : list) {
                        if (item.getConceptId() == 31) {
                            activity.questionId = item.getId();
                            activity.answerType = item.getIndex();
                        }
                    }
                }
                break;
            }
            case 7: {
                MainActivity activity = (MainActivity) target;
                StepCountMeasurement scm = (StepCountMeasurement) p;
                String const0 = MainActivity.currentTag;
                Objects.requireNonNull(activity);

                // A null result keeps the previous measurement, so this branch replaces
                // stepCountMeasurement but never clears it.
                if (scm != null) {
                    Logger2.log("Obtained current SCM.");
                    activity.stepCountMeasurement = scm;
                }
                break;
            }
            case 8: {
                IxdadexActivity activity = (IxdadexActivity) target;
                List<Survey> list = (List<Survey>) p;
                int const0 = IxdadexActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity);

                // A null list changes nothing. Only the first survey of type 5 is used: the inner
                // break leaves the for loop, so later type-5 surveys are ignored.
                if (list != null) {
                    for (Survey item : list) {
                        if (item.getType() == 5) {
                            activity.pendingCountP = item.getId();
                            // The survey id just stored in pendingCountP selects which questions
                            // are loaded into viewModel.weightQuestions.
                            activity.viewModel.weightQuestions = activity.viewModel.answerRepository.questionRepository.getSurveyQuestions(activity.pendingCountP);
                            // Removing surveyQuestionObserver before observing keeps it registered
                            // at most once on this LiveData if this branch runs again with the
                            // same instance.
                            activity.viewModel.weightQuestions.removeObserver(activity.surveyQuestionObserver);
                            // The activity is the lifecycle owner, so LiveData drops the observer
                            // when the activity is destroyed.
                            activity.viewModel.weightQuestions.observe(activity, activity.surveyQuestionObserver);

                            Objects.requireNonNull(activity.viewModel);
                            Date date = DateUtils.getCurrentDate();
                            // Today's fill-out count for the same survey id is observed through
                            // fillOutCountObserver, tied to the activity's lifecycle.
                            activity.viewModel.encounterRepository.getFillOutCount(date, activity.pendingCountP).observe(activity, activity.fillOutCountObserver);
                            break;
                        }
                    }
                }
                break;
            }
            case 9: {
                ReportDetailActivity activity = (ReportDetailActivity) target;
                List<SurveyQuestionAnswer> answers = (List<SurveyQuestionAnswer>) p;
                int lineWidth = ReportDetailActivity.UNUSED_ZERO;
                Objects.requireNonNull(activity);
                timber.log.Timber.i("Answers obtained.");
                // The answers are stored first because the loop below reads them from the activity
                // field, not from the local list.
                activity.surveyQuestionAnswers = answers;
                // Create chart data helper object.
                activity.chartDataHelper = new k_2();
                // Add a data set for each numeric question.
                int colorIndex = 0;
                // colorIndex advances only for questions that get a data set, so skipped questions
                // do not use up a color.
                for (SurveyQuestion question : activity.surveyQuestions) {
                    String str = question.getName();

                    // The answer type is compared case-insensitively. A null answer type only
                    // throws for active questions, because && short-circuits.
                    if (question.isActive() && (str.equalsIgnoreCase("Numeric") || str.equalsIgnoreCase("Spinner_Numeric"))) {
                        List<j_2> values = new ArrayList<>();
                        // Add all answers to current question.
                        for (SurveyQuestionAnswer answer : activity.surveyQuestionAnswers) {
                            // Each active numeric question scans all answers, keeping those whose
                            // question id matches; with q questions and a answers this is q times
                            // a comparisons.
                            if (answer.getQuestionId() == question.getId()) {
                                // Get the answer's encounter.
                                long encounterId = answer.getEncounterId();
                                // Answers whose encounter has no entry in datesByTime are
                                // skipped without notice.
                                Date date = activity.datesByTime.get(encounterId);

                                if (date != null) {
                                    // x is the encounter's time in milliseconds minus the
                                    // activity's base unusedLong, stored as float: a date 90,000
                                    // ms after the base gives 90000.0, and offsets above
                                    // 16,777,216 ms (about 4.7 hours) are rounded to the float's
                                    // precision.
                                    float xValue = date.getTime() - activity.unusedLong;
                                    // The stored answer text must parse as a float; other text
                                    // throws NumberFormatException and the chart is not built.
                                    float yValue = Float.parseFloat(answer.getAnswerValue());
                                    // The third argument keeps the full millisecond timestamp next
                                    // to the float offset.
                                    values.add(new j_2(xValue, yValue, date.getTime()));
                                }
                            }
                        }
                        // Sort the entries.
                        Collections.sort(values, new r4.a_2(0));
                        // Create data set for the question.
                        l_2 questionData = new l_2(values, question.getQuestionName());
                        questionData.s0(1.75f);
                        questionData.v0(2.0f);
                        questionData.u0(0.5f);
                        questionData.t0(Color.WHITE);
                        // Define color of line and fill.
                        int lineColor = Color.GRAY;
                        int fillColor = Color.MAGENTA;

                        // Colors repeat every ten data sets: index 0 gives a blue line with cyan
                        // fill, index 11 gives 11 % 10 = 1, a red line with the default magenta
                        // fill, and 9 keeps the gray line with light gray fill.
                        switch (colorIndex%10) {
                            case 0: {lineColor = Color.BLUE; fillColor = Color.CYAN; break;}
                            case 1: {lineColor = Color.RED; break;}
                            case 2: {lineColor = Color.GREEN; fillColor = Color.YELLOW; break;}
                            case 3: {lineColor = Color.BLACK; fillColor = Color.DKGRAY; break;}
                            case 4: {lineColor = Color.LTGRAY; fillColor = Color.GRAY; break;}
                            case 5: {lineColor = Color.CYAN; fillColor = Color.BLUE; break;}
                            case 6: {lineColor = Color.MAGENTA; fillColor = Color.RED; break;}
                            case 7: {lineColor = Color.YELLOW; fillColor = Color.GREEN; break;}
                            case 8: {lineColor = Color.DKGRAY; fillColor = Color.BLACK; break;}
                            default: {fillColor = Color.LTGRAY; break;}
                        }

                        questionData.n0(lineColor);
                        questionData.t0(lineColor);
                        questionData.D = Color.LTGRAY;
                        questionData.t = fillColor;
                        questionData.j = false;
                        // Add data set to main object.
                        j4.h_2 d = activity.chartDataHelper;
                        d.b(questionData);
                        d.i.add(questionData);
                        colorIndex++;
                    }
                }
                // Prepare the chart.
                LineChart mChart = activity.chart;
                k_2 data = activity.chartDataHelper;

                // 0 % length is always 0, so this reads the first chart color; an empty
                // chartColors array makes the modulo throw ArithmeticException.
                int descriptionColor = activity.chartColors[0%activity.chartColors.length];
                i4.c_2 desc = new i4.c_2();
                // The formatter and marker receive the same base value that was subtracted from
                // each x value above.
                XAxisValueFormatter af = new XAxisValueFormatter(activity.unusedLong);
                // Set custom marker view.
                CustomMarkerView mv = new CustomMarkerView(activity.getApplicationContext(), activity.unusedLong);
                mv.setChartView(mChart);
                i_2 xAxis = mChart.getXAxis();
                i4.j_2 yLeft = mChart.getAxisLeft();
                i4.b_2 yRight = mChart.getAxisRight();
                int minVisible = 40;
                mChart.setDrawGridBackground(true);

                mChart.setTouchEnabled(true);
                mChart.setDragEnabled(true);
                mChart.setScaleEnabled(true);

                mChart.setPinchZoom(true);
                mChart.setDescription(desc);

                mChart.setBackgroundColor(Color.LTGRAY);
                desc.f = activity.surveyName;

                mChart.setMarker(mv);

                // Data goes in only after every question's data set has been added to
                // chartDataHelper.
                mChart.setData(data);

                mChart.getLegend().a = true;

                yLeft.a = true;
                yLeft.H = minVisible;
                yLeft.I = minVisible;

                xAxis.g(af);
                xAxis.a = true;

                yRight.a = false;

                // Use this rotation only in portrait mode.
                int orientation = activity.getResources().getConfiguration().orientation;
                // In landscape xAxis.E is not touched and keeps its previous value.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    xAxis.E = -60;
                }
                // Set animation time according to number of data points.
                int maxPoints = 0;
                for (n4.d_2 set : ((k_2) mChart.getData()).i) {
                    maxPoints = Math.max(maxPoints, set.U());
                }

                // Duration is 100 ms per unit of the largest U() value up to 20, so 7 gives 700 ms
                // and 20 gives 2000 ms; anything above 20 is capped at 2000 ms, and with no data
                // sets maxPoints stays 0 and the duration is 0.
                int time = maxPoints <= 20 ? maxPoints*100 : 2000;
                // Animate the chart.
                f4.a_2 chartAnimator = mChart.u;
                ObjectAnimator animator = chartAnimator.a(time, f4.b_2.a);
                // The listener is attached before start so the first animation frame already
                // reaches it.
                animator.addUpdateListener(chartAnimator.a);
                animator.start();
                break;
            }
            case 10: {
                WeightActivity activity = (WeightActivity) target;
                List<WeightMeasurement> measurements = (List<WeightMeasurement>) p;
                int const0 = WeightActivity.DEFAULT_ZERO;
                Objects.requireNonNull(activity);

                // A null or empty list takes the else path below, which posts only an
                // ActivityUiTask and a MessageUpdateRunnable with code 8.
                if (measurements != null && measurements.size() > 0) {
                    // Exactly two measurements allow a trend against the second; any other size,
                    // one or three and more, shows only the first.
                    if (measurements.size() == 2) {
                        activity.latestMeasurement = measurements.get(0);
                        WeightMeasurement previous = measurements.get(1);
                        // Show most recent measurement (first one in list).
                        WeightMeasurement closestMeasurement = activity.latestMeasurement;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Each difference is latest minus previous, passed through
                        // MiscUtils.roundFloat with 2, so a drop from 72.5 to 71.25 gives -1.25
                        // before rounding.
                        float prevWeightDiff = MiscUtils.roundFloat(closestMeasurement.getWeight() - previous.getWeight(), 2);
                        float prevBmiDiff = MiscUtils.roundFloat(closestMeasurement.getBodyMassIndex() - previous.getBodyMassIndex(), 2);
                        float prevBodyFatDiff = MiscUtils.roundFloat(closestMeasurement.getBodyFatRate() - previous.getBodyFatRate(), 2);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The text runnable is posted before the trend runnable, so the latest
                        // value is shown first.
                        activity.runOnUiThread(new WeightTextRunnable2(activity, sdf, closestMeasurement, 1));

                        activity.runOnUiThread(new WeightTrendUpdater(activity, dateFormat, previous, prevWeightDiff, prevBmiDiff, prevBodyFatDiff, 1));
                    } else {
                        // With one measurement, or more than two, latest is the first element and
                        // no trend is computed.
                        activity.latestMeasurement = measurements.get(0);
                        // Show most recent measurement (first one in list).
                        WeightMeasurement closestMeasurement = activity.latestMeasurement;

                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        activity.runOnUiThread(new WeightTextRunnable2(activity, dateFormat, closestMeasurement, 1));
                        activity.runOnUiThread(new MessageUpdateRunnable(activity, 8));
                    }
                } else {
                    activity.runOnUiThread(new ActivityUiTask(activity, 8));
                    activity.runOnUiThread(new MessageUpdateRunnable(activity, 8));
                }
                break;
            }
            case 11: {
                // Fill-out counts for this fragment are handled entirely by
                // SurveyAdapterFragment's static method.
                SurveyAdapterFragment.onPersonSurveyFillOutCountChanged((SurveyAdapterFragment) target, (PersonSurveyFillOutCount) p);
                break;
            }
            case 12: {
                Covid19SurveyFragment fragment = (Covid19SurveyFragment) target;
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) p;
                int const0 = Covid19SurveyFragment.defaultFlag;
                Objects.requireNonNull(fragment);

                // A null count keeps the previous currentPsfoc and currentFillOutCount.
                if (psfoc != null) {
                    fragment.currentPsfoc = psfoc;
                    int fillOutCount = fragment.currentFillOutCount = psfoc.getFillOutCount();
                    // Notify the listener once the fill-out limit is reached.
                    if (fragment.isMeasurementLimitEnabled) {
                        int surveyFillOutLimit = fragment.surveyFillOutLimit;
                        // The check runs on every update, so with a limit of 3 the counts 3 and 4
                        // both notify the listener, while 2 does not; with no listener nothing is
                        // sent.
                        if (fillOutCount >= surveyFillOutLimit) {
                            Covid19SurveyFragment.SurveyEventListener listener = fragment.listener;
                            if (listener != null) {
                                listener.onStepChanged2(surveyFillOutLimit);
                            }
                        }
                    }
                }
                break;
            }
            case 13: {
                SurveyStepFragment fragment = (SurveyStepFragment) target;
                PersonSurveyFillOutCount psfoc = (PersonSurveyFillOutCount) p;
                int const0 = SurveyStepFragment.DEFAULT_VALUE;
                Objects.requireNonNull(fragment);

                // Same rules as type 12: null is ignored, and each count at or above
                // surveyFillOutLimit notifies mListener when limits are enabled.
                if (psfoc != null) {
                    fragment.currentPsfoc = psfoc;
                    int fillOutCount = fragment.currentFillOutCount = psfoc.getFillOutCount();
                    // Notify the listener once the fill-out limit is reached.
                    if (fragment.isMeasurementLimitEnabled) {
                        int surveyFillOutLimit = fragment.surveyFillOutLimit;
                        if (fillOutCount >= surveyFillOutLimit) {
                            SurveyStepFragment.OnFragmentInteractionListener listener = fragment.mListener;
                            if (listener != null) {
                                listener.onStepSelected2(surveyFillOutLimit);
                            }
                        }
                    }
                }
                break;
            }
            case 14: {
                WeightSurveyFragment fragment = (WeightSurveyFragment) target;
                List<SurveyQuestion> sqList = (List<SurveyQuestion>) p;
                int stepNumber = WeightSurveyFragment.initialStep;
                Objects.requireNonNull(fragment);

                // A null list is only logged: question ids, sqList and the UI runnable are all
                // left untouched.
                if (sqList != null) {
                    if (!sqList.isEmpty()) {
                        timber.log.Timber.i("Survey questions obtained. List size: %d.", sqList.size());

                        for (SurveyQuestion question : sqList) {
                            // Concept ids 34, 35 and 135 to 138 each fill one id and
                            // encounter-type pair; other concepts are ignored and repeats keep the
                            // last.
                            switch (question.getConceptId()) {
                                case 34:
                                    fragment.heightQuestionId = question.getId();
                                    fragment.heightEncounterType = question.getIndex();
                                    break;
                                case 35:
                                    fragment.bmiQuestionId = question.getId();
                                    fragment.bmiEncounterType = question.getIndex();
                                    break;
                                case 135:
                                    fragment.heartRateQuestionId = question.getId();
                                    fragment.heartRateEncounterType = question.getIndex();
                                    break;
                                case 136:
                                    fragment.temperatureQuestionId = question.getId();
                                    fragment.temperatureEncounterType = question.getIndex();
                                    break;
                                case 137:
                                    fragment.systolicQuestionId = question.getId();
                                    fragment.systolicEncounterType = question.getIndex();
                                    break;
                                case 138:
                                    fragment.diastolicQuestionId = question.getId();
                                    fragment.diastolicEncounterType = question.getIndex();
                                    break;
                            }
                        }
                        // Set list of questions.
                        fragment.sqList = sqList;
                        fragment.numberOfQuestions = sqList.size();
                        fragment.verticalStepperView.setStepperAdapter(fragment);
                    } else {
                        // An empty list still reaches the UI runnable below, but keeps the
                        // previous sqList and question count.
                        timber.log.Timber.i("No survey questions obtained. List is empty.");
                    }
                    // Run on UI thread.
                    Activity a = fragment.getActivity();
                    // getActivity returns null when the fragment is not attached, in which case
                    // the UI runnable is skipped.
                    if (a != null) {
                        a.runOnUiThread(new ActivityUiRunnable(fragment, 9));
                    }
                } else {
                    timber.log.Timber.i("No survey questions obtained. List is null.");
                }
                break;
            }
        }
    }
}
