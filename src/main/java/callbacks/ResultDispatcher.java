/*
 * Routes results of asynchronous callbacks into the screen, fragment or view model held in target.
 * onChanged switches on kind to choose the target's type and the value's type: it fills a
 * latest-measurement label, copies survey question ids into fields chosen by concept id, stores a
 * fill-out count, starts an encounters load, or installs a question list in a stepper. The other
 * three methods ignore kind and cast target to one fixed type each. A kind that does not match the
 * target's class fails with ClassCastException at the first callback.
 */
package callbacks;

import android.app.Activity;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureBleTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ReportDetailActivity;
import com.lordalia.app.health.checkapp.activity.ScanIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.activity.WeightHistoryActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import app.bluetooth2.BluetoothScanner;
import model.BleDeviceEntry;
import app.health.listeners.UiTaskRunnable;
import app.location2.LocationTracker;
import logging.Logger2;
import app.pipeline.ActivityUiTask;
import app.pipeline.DispatchRunnable2;
import io.reactivex.functions.Consumer;
import scan.ScanKeys;
import app.survey.BloodOxygenSurveyFragment;
import app.survey.OptionalSurveyFragment;
import app.viewmodel.ChatViewModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Dispatches results of asynchronous operations to the target object; {@code kind} selects
 * which target type the observed value belongs to.
 */
public final class ResultDispatcher implements
    Observer, BluetoothScanner.DeviceFoundListener, OnSuccessListener, Consumer {

  /**
   * Selects the onChanged branch: 1, 2 and 9 expect a Date, 5 a fill-out count, and 3, 4, 6, 8, 10
   * and every other value a list of survey questions.
   */
  public final int kind;
  /**
   * Cast anew in every callback, so its runtime class must match kind in onChanged and the fixed
   * type that each other method assumes.
   */
  public final Object target;

  /**
   * The target comes first and the kind second, the reverse order of the fields.
   */
  public ResultDispatcher(Object target, int i) {
    this.kind = i;
    this.target = target;
  }

  @Override
  public void onDeviceFound(Map bleScanResultData){
    Activity scanIxdadexTensiometerActivity = (ScanIxdadexTensiometerActivity) target;
    int mode = ScanIxdadexTensiometerActivity.resultCanceled;
    BleDeviceEntry entry = new BleDeviceEntry();
    String address = (String) bleScanResultData.get(ScanKeys.AddressKey);
    String localName = (String) bleScanResultData.get(ScanKeys.LocalNameKey);
    // Unboxing throws NullPointerException if the scan result map has no RSSI entry.
    int rssi = (Integer) bleScanResultData.get(ScanKeys.RSSIKey);
    entry.address = address;
    entry.name = localName;
    entry.rssi = rssi;
    // The entry is posted through runOnUiThread, so the activity receives it on its UI thread.
    // Code 2 selects the DispatchRunnable2 action that receives the activity and the entry.
    scanIxdadexTensiometerActivity.runOnUiThread(new DispatchRunnable2(scanIxdadexTensiometerActivity, entry, 2));
  }

  /**
   * Registers the tracker's location callback for location updates on the main looper.
   */
  @Override
  public void onSuccess(Object locationResult){
    // The tracker's client, request and callback must already be set, because all three are read
    // here when the settings check succeeds.
    LocationTracker locationTracker = (LocationTracker) target;
    LocationSettingsResponse settingsResult = (LocationSettingsResponse) locationResult;
    FusedLocationProviderClient fusedLocationProviderClient = locationTracker.locationClient;
    LocationRequest locationRequest = locationTracker.locationRequest;
    LocationCallback locationCallback = locationTracker.locationCallback;
    // Passing the main looper makes the tracker's callback run on the main thread.
    fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
  }

  @Override
  public void onChanged(Object value) {
    // kind 7 and any value not listed fall through to the default branch, which treats target as a
    // OptionalSurveyFragment.
    switch (this.kind) {
      // Kinds 1, 2 and 9 follow one pattern: a null date puts the not-available text inside the
      // same latest-measurement string, so the label is always rewritten and never left stale.
      case 1: {
        BloodOxygenPercentageActivity bloodOxygenPercentageActivity = (BloodOxygenPercentageActivity) this.target;
        Date date = (Date) value;
        int difficulty = BloodOxygenPercentageActivity.NONE;
        // A new formatter is built on every call in the default locale. The pattern gives a
        // four-digit year, month, day, 24-hour hour and minute.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (date != null) {
          bloodOxygenPercentageActivity.latestMeasurementText.setText(bloodOxygenPercentageActivity.getString(R.string.lbl_latest_measurement, sdf.format(date)));
        } else {
          bloodOxygenPercentageActivity.latestMeasurementText.setText(bloodOxygenPercentageActivity.getString(R.string.lbl_latest_measurement,
              bloodOxygenPercentageActivity.getString(R.string.lbl_not_available)));
        }
        return;
      }
      case 2: {
        BloodOxygenPercentageBiolightActivity bloodOxygenPercentageBiolightActivity = (BloodOxygenPercentageBiolightActivity) this.target;
        Date date = (Date) value;
        int from = BloodOxygenPercentageBiolightActivity.DEFAULT_INDEX;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (date != null) {
          bloodOxygenPercentageBiolightActivity.latestMeasurementDateText.setText(bloodOxygenPercentageBiolightActivity.getString(R.string.lbl_latest_measurement, sdf.format(date)));
        } else {
          bloodOxygenPercentageBiolightActivity.latestMeasurementDateText.setText(bloodOxygenPercentageBiolightActivity.getString(R.string.lbl_latest_measurement,
              bloodOxygenPercentageBiolightActivity.getString(R.string.lbl_not_available)));
        }
        return;
      }
      case 3: {
        BloodPressureActivity bloodPressureActivity = (BloodPressureActivity) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int checkbox = BloodPressureActivity.DEFAULT_FLAG;

        // Each question's concept id picks the field pair that receives its id and index: 29 the
        // first, 30 the second, 31 the third; other ids are skipped. A later question with the
        // same concept id overwrites an earlier one, and a null list leaves all fields unchanged.
        if (questions != null) {
          for (SurveyQuestion surveyQuestion : questions) {
            switch (surveyQuestion.getConceptId()) {
              case 29:
                bloodPressureActivity.sqOptionFirst = surveyQuestion.getId();
                bloodPressureActivity.sqInputFirst = surveyQuestion.getIndex();
                break;
              case 30:
                bloodPressureActivity.sqOptionSecond = surveyQuestion.getId();
                bloodPressureActivity.sqInputSecond = surveyQuestion.getIndex();
                break;
              case 31:
                bloodPressureActivity.sqOptionThird = surveyQuestion.getId();
                bloodPressureActivity.sqInputThird = surveyQuestion.getIndex();
                break;
              default:
                break;
            }
          }
        }
        return;
      }
      case 4: {
        BloodPressureBleTensiometerActivity bloodPressureBleTensiometerActivity = (BloodPressureBleTensiometerActivity) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int defaultFontSize = BloodPressureBleTensiometerActivity.DEFAULT_VALUE;

        if (questions != null) {
          for (SurveyQuestion surveyQuestion : questions) {
            // Uses the same concept ids as kind 3, here filling the systolic, diastolic and pulse
            // pairs.
            switch (surveyQuestion.getConceptId()) {
              case 29:
                bloodPressureBleTensiometerActivity.systolicQuestionId = surveyQuestion.getId();
                bloodPressureBleTensiometerActivity.systolicStatus = surveyQuestion.getIndex();
                break;
              case 30:
                bloodPressureBleTensiometerActivity.diastolicQuestionId = surveyQuestion.getId();
                bloodPressureBleTensiometerActivity.diastolicStatus = surveyQuestion.getIndex();
                break;
              case 31:
                bloodPressureBleTensiometerActivity.pulseQuestionId = surveyQuestion.getId();
                bloodPressureBleTensiometerActivity.pulseStatus = surveyQuestion.getIndex();
                break;
              default:
                break;
            }
          }
        }
        return;
      }
      case 5: {
        IxdadexActivity ixdadexActivity = (IxdadexActivity) this.target;
        PersonSurveyFillOutCount respondentCountResponse = (PersonSurveyFillOutCount) value;
        int personIdField = IxdadexActivity.DEFAULT_VALUE;

        // A null response changes nothing.
        if (respondentCountResponse != null) {
          String sessionPersonUUID = ixdadexActivity.personUUID;

          // The count is stored only when the response names the activity's own person. personUUID
          // must be non-null, or equals throws.
          if (sessionPersonUUID.equals(respondentCountResponse.getPersonUUID())) {
            ixdadexActivity.fillOutCount = respondentCountResponse.getFillOutCount();
          } else {
            Logger2.warn("Person UUIDs do not match!!!!!");
          }
        }
        return;
      }
      case 6: {
        ReportDetailActivity reportDetailActivity = (ReportDetailActivity) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int sessionIdField = ReportDetailActivity.UNUSED_ZERO;

        timber.log.Timber.d("Questions obtained");
        // The questions, possibly null, are stored before the encounters load starts. They are
        // already in place if the encounters observer fires during observe.
        reportDetailActivity.surveyQuestions = questions;
        // Every delivery of questions starts a new encounters load for the activity's survey and
        // current date range, with the activity as lifecycle owner, so the observer is bound to
        // that activity's lifecycle.
        reportDetailActivity.viewModel
            .loadEncounters(reportDetailActivity.surveyId, reportDetailActivity.currentStartDate,
                reportDetailActivity.currentEndDate)
            .observe(reportDetailActivity, reportDetailActivity.surveyEncountersObserver);
        return;
      }
      case 8: {
        WeightActivity weightActivity = (WeightActivity) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int unusedZero = WeightActivity.DEFAULT_ZERO;

        // Concept ids 33, 34 and 35 fill the weight, body mass index and body fat pairs; other ids
        // are skipped, and a null list changes nothing.
        if (questions != null) {
          for (SurveyQuestion surveyQuestion : questions) {
            switch (surveyQuestion.getConceptId()) {
              case 33:
                weightActivity.weightQuestionId = surveyQuestion.getId();
                weightActivity.weightQuestionOption = surveyQuestion.getIndex();
                break;
              case 34:
                weightActivity.bodyMassIndexQuestionId = surveyQuestion.getId();
                weightActivity.bodyMassIndexQuestionOption = surveyQuestion.getIndex();
                break;
              case 35:
                weightActivity.bodyFatQuestionId = surveyQuestion.getId();
                weightActivity.bodyFatQuestionOption = surveyQuestion.getIndex();
                break;
              default:
                break;
            }
          }
        }
        return;
      }
      case 9: {
        WeightHistoryActivity weightHistoryActivity = (WeightHistoryActivity) this.target;
        Date date = (Date) value;
        int regular = WeightHistoryActivity.DEFAULT_INDEX;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (date != null) {
          weightHistoryActivity.latestMeasurementDateText.setText(weightHistoryActivity.getString(R.string.lbl_latest_measurement, sdf.format(date)));
        } else {
          weightHistoryActivity.latestMeasurementDateText.setText(weightHistoryActivity.getString(R.string.lbl_latest_measurement,
              weightHistoryActivity.getString(R.string.lbl_not_available)));
        }
        return;
      }
      case 10: {
        BloodOxygenSurveyFragment bloodOxygenSurveyFragment = (BloodOxygenSurveyFragment) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int defaultStep = BloodOxygenSurveyFragment.FIRST_STEP_INDEX;

        if (questions != null) {
          // Only a non-empty list replaces sqList and the question count and reattaches the
          // stepper adapter. An empty list keeps whatever questions were installed before.
          if (!questions.isEmpty()) {
            timber.log.Timber.d("Survey questions obtained. List size: %d.", questions.size());
            bloodOxygenSurveyFragment.sqList = questions;
            bloodOxygenSurveyFragment.numberOfQuestions = questions.size();
            bloodOxygenSurveyFragment.verticalStepperView.setStepperAdapter(bloodOxygenSurveyFragment);
            // A null element throws NullPointerException here, after the list has already been
            // installed in the fragment.
            for (SurveyQuestion surveyQuestion : questions) {
              Objects.requireNonNull(surveyQuestion);
            }
          } else {
            timber.log.Timber.d("No survey questions obtained. List is empty.");
          }
          // Task 11 is posted for both empty and non-empty lists, but not for a null list. A
          // fragment without an activity skips the post.
          Activity activity = bloodOxygenSurveyFragment.getActivity();
          if (activity != null) {
            activity.runOnUiThread(new UiTaskRunnable(bloodOxygenSurveyFragment, 11));
          }
        } else {
          timber.log.Timber.d("No survey questions obtained. List is null.");
        }
        return;
      }
      default: {
        OptionalSurveyFragment surveyDetailFragment2 = (OptionalSurveyFragment) this.target;
        List<SurveyQuestion> questions = (List<SurveyQuestion>) value;
        int index = OptionalSurveyFragment.DEFAULT_INDEX;

        if (questions != null) {
          if (!questions.isEmpty()) {
            timber.log.Timber.d("Survey questions obtained. List size: %d.",
                questions.size());
            // Starts at the list size, which serves as the not-found marker. The loop replaces it
            // with the first position whose question id is 73. For example, ids [70, 73, 75] give
            // index 1.
            int optionalQuestionIndex = questions.size();
            for (int i = 0; i < questions.size(); ++i) {
              if (questions.get(i).getId() == 73) {
                timber.log.Timber.d("Optional question 8 found. Returning " +
                    "index: %d.", i);
                optionalQuestionIndex = i;
                break;
              }
            }
            // The index stays at the list size when question 73 is absent.
            if (optionalQuestionIndex == questions.size()) {
              timber.log.Timber.d("Optional question 8 not found. Returning index: %d.", optionalQuestionIndex);
            }

            if (optionalQuestionIndex != questions.size()) {
              // Removes that entry from the observed list itself, so the caller's list is changed.
              // For example, [70, 73, 75] becomes [70, 75] and numberOfQuestions becomes 2.
              questions.remove(optionalQuestionIndex);
            }

            surveyDetailFragment2.sqList = questions;
            surveyDetailFragment2.numberOfQuestions = questions.size();
            surveyDetailFragment2.verticalStepperView.setStepperAdapter(surveyDetailFragment2);
          } else {
            timber.log.Timber.d("No survey questions obtained. List is empty.");
          }
          Activity activity = surveyDetailFragment2.getActivity();
          if (activity != null) {
            // This branch posts task 11 through ActivityUiTask, while kind 10 uses UiTaskRunnable.
            activity.runOnUiThread(new ActivityUiTask(surveyDetailFragment2, 11));
          }
        } else {
          timber.log.Timber.d("No survey questions obtained. List is null.");
        }
        return;
      }
    }
  }

  @Override
  public void accept(Object error) {
    // Error consumer for chat retrieval: it casts target to the chat view model, logs the
    // throwable and shows a short toast.
    ChatViewModel chatViewModel = (ChatViewModel) this.target;
    Throwable throwable = (Throwable) error;
    Logger2.error(throwable, "An error occurred while trying retrieve chats.");
    // The toast uses the application-wide context, so it needs no activity reference.
    Toast.makeText(MyApplication.appContext, R.string.msg_communication_with_server_not_successful_info_2, Toast.LENGTH_SHORT).show();
  }
}
