/*
 * Shared LiveData observer and location-settings success listener, where the kind picks the
 * target's type and how the list is handled. Kind 0 scans surveys for the oximeter screen; kinds 1
 * and 2 feed measurement lists to adapters and toggle the empty placeholders; kind 3 loads survey
 * questions into the diagnose fragment; any other kind passes surveys to the list fragment.
 * onSuccess ignores the kind, so its target must be a LocationTracker.
 */
package app.health.listeners;

import android.view.View;
import app.viewmodel.BloodOxygenDetailViewModel;

import app.util4.DateUtils;

import app.adapter.MeasurementAdapter;
import app.adapter.ElectrocardiographAdapter;
import app.survey.ActionRunnable;
import app.survey.SurveyDiagnoseFragment;
import app.survey.SurveyListFragment;

import app.location2.LocationTracker;
import logging.Logger2;
import app.pipeline.PipelineTask;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.location.LocationSettingsResponse;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.model.Survey;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ResultDispatcher2 implements Observer, OnSuccessListener {
   public final int kind;
   public final Object target;

   public ResultDispatcher2(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onChanged(Object value) {
      switch(this.kind) {
         case 0: {
            BloodOxygenPercentageValberiaActivity activity = (BloodOxygenPercentageValberiaActivity)this.target;
            List list = (List)value;
            if (list != null) {
               // A type 7 survey sets surveyId and the sync limit and starts the question and
               // fill-out count observers; a type 20 survey sets the detail id and name; other
               // types are skipped. If several surveys share a type, the last one wins.
               for (Survey survey : (List<Survey>)list) {
                  int type = survey.getType();
                  if (type != 7) {
                     if (type != 20) {
                        continue;
                     }
                     activity.detailSurveyId = survey.getId();
                     activity.surveyName = survey.getName();
                     continue;
                  }
                  activity.surveyId = survey.getId();
                  // Fall back to 1000 when the survey gives no fill-out limit.
                  if ((activity.syncLimit = survey.getFillOutLimit()) == 0) {
                     activity.syncLimit = 1000;
                  }
                  BloodOxygenDetailViewModel viewModel = activity.measurementViewModel;
                  int surveyId = activity.surveyId;
                  // Replaces the view model's question LiveData with a new one for the chosen
                  // survey.
                  viewModel.oxygenQuestions = viewModel.surveyRepository.questionRepository.getSurveyQuestions(surveyId);
                  // Removing first keeps questionsObserver from being attached twice to the same
                  // LiveData instance.
                  activity.measurementViewModel.oxygenQuestions.removeObserver(activity.questionsObserver);
                  activity.measurementViewModel.oxygenQuestions.observe(activity, activity.questionsObserver);
                  BloodOxygenDetailViewModel answersViewModel = activity.measurementViewModel;
                  int answersSurveyId = activity.surveyId;
                  // The fill-out count is read for the current date only.
                  Date date = DateUtils.currentDate();
                  // The count LiveData is observed with the activity as lifecycle owner, so
                  // updates stop when the activity is destroyed.
                  answersViewModel.encounterRepository.getFillOutCount(date, answersSurveyId).observe(activity, activity.fillOutCountObserver);
               }
            }
            return;
         }
         case 1: {
            BloodPressureTensiometerActivity activity = (BloodPressureTensiometerActivity)this.target;
            List list = (List)value;
            MeasurementAdapter adapter = activity.adapter;
            // The adapter's whole list is replaced and notifyDataSetChanged redraws every row; any
            // later count decides the placeholders, and an empty list makes both visible.
            adapter.measurements = list;
            adapter.notifyDataSetChanged();
            if (activity.adapter.getItemCount() > 0) {
               activity.noDataImage.setVisibility(View.GONE);
               activity.noDataText.setVisibility(View.GONE);
            } else {
               activity.noDataImage.setVisibility(View.VISIBLE);
               activity.noDataText.setVisibility(View.VISIBLE);
            }
            return;
         }
         case 2: {
            ElectrocardiographyActivity activity = (ElectrocardiographyActivity)this.target;
            List list = (List)value;
            ElectrocardiographAdapter adapter = activity.measurementAdapter;
            adapter.measurements = list;
            adapter.notifyDataSetChanged();
            if (activity.measurementAdapter.getItemCount() > 0) {
               activity.noDataImage.setVisibility(View.GONE);
               activity.noDataText.setVisibility(View.GONE);
            } else {
               activity.noDataImage.setVisibility(View.VISIBLE);
               activity.noDataText.setVisibility(View.VISIBLE);
            }
            return;
         }
         case 3: {
            SurveyDiagnoseFragment fragment = (SurveyDiagnoseFragment)this.target;
            List list = (List)value;
            // A null list only logs. An empty list also logs, but it still runs PipelineTask when
            // an activity is attached.
            if (list != null) {
               if (!list.isEmpty()) {
                  Logger2.log("Survey questions obtained. List size: %d.", list.size());
                  fragment.sqList = list;
                  fragment.numberOfQuestions = list.size();
                  // The stepper adapter is set only after sqList and numberOfQuestions hold the
                  // new questions, because the fragment itself serves as that adapter.
                  fragment.verticalStepperView.setStepperAdapter(fragment);
               } else {
                  Logger2.log("No survey questions obtained. List is empty.");
               }
               // getActivity is null while the fragment is detached, and in that case the
               // follow-up task is skipped.
               Activity activity = fragment.getActivity();
               if (activity != null) {
                  activity.runOnUiThread(new PipelineTask(fragment, 12));
               }
            } else {
               Logger2.log("No survey questions obtained. List is null.");
            }
            return;
         }
         default: {
            SurveyListFragment fragment = (SurveyListFragment)this.target;
            List list = (List)value;
            // A non-empty list is handed to ActionRunnable on the UI thread, and requireNonNull
            // throws if the fragment has no activity.
            if (list.size() > 0) {
               Activity activity = fragment.getActivity();
               Objects.requireNonNull(activity);
               activity.runOnUiThread(new ActionRunnable(fragment, list, 0));
            } else {
               // new Handler() binds to the calling thread's Looper. With no surveys,
               // UiTaskRunnable runs after 1500 ms.
               new Handler().postDelayed(new UiTaskRunnable(fragment, 12), 1500L);
            }
            return;
         }
      }
   }

   @Override
   public void onSuccess(Object result) {
      LocationTracker tracker = (LocationTracker)this.target;
      LocationSettingsResponse response = (LocationSettingsResponse)result;
      // The settings response is not read; once the settings check succeeds, location updates are
      // requested with callbacks delivered on the main looper.
      tracker.locationClient.requestLocationUpdates(tracker.locationRequest, tracker.locationCallback, Looper.getMainLooper());
   }
}
