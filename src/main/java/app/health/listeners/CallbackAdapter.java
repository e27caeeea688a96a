/*
 * Routes LiveData updates, Bluetooth connection changes and RxJava emissions to one of several
 * screens or view models. The branch is chosen by the kind given at construction, and target is
 * cast to the class that branch expects. onChanged fills survey question ids, refreshes
 * measurement lists, loads survey questions, handles chat metadata and checks fill-out limits.
 * accept handles raw glucometer bytes and chat JSON, and onConnectionStateChanged sets the
 * tensiometer screen's Bluetooth icon. Several branches write straight into public fields of their
 * target, and some attach a second observer to a LiveData fetched from a repository.
 */
package app.health.listeners;

import android.view.View;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.bluetooth2.BluetoothScanner;
import app.scale.ConnectionState;
import app.adapter.HeartbeatRateAdapter;
import app.adapter.BloodOxygenMeasurementAdapter;
import app.survey.GlucoseSurveyFragment;
import app.survey.SurveyStepFragment;
import app.util4.DateUtils;
import app.util4.HexFormatter;
import app.viewmodel.GlucoseViewModel;
import app.viewmodel.StepCountViewModel2;
import app.viewmodel.MessagesViewModel;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;
import com.lordalia.app.health.checkapp.model.MessageMetadata;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import timber.log.Timber;
import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;

public final class CallbackAdapter implements Observer, BluetoothScanner.ConnectionStateListener, Consumer {

    /**
     * Only onChanged and accept read this. onConnectionStateChanged always treats target as the
     * Ixdadex tensiometer activity, whatever kind holds.
     */
    public final int kind;
    /**
     * Cast to a different class in each branch, so the kind and target given to the constructor
     * must match; a mismatched pair throws ClassCastException on the first callback.
     */
    public final Object target;

    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * This branches on the enum's ordinal, so reordering the ConnectionState constants changes
     * which icon each state shows.
     */
    @Override
    public void onConnectionStateChanged(ConnectionState jsonResultTask) {
        BloodPressureIxdadexTensiometerActivity tensiometerActivity = (BloodPressureIxdadexTensiometerActivity) this.target;
        int i = BloodPressureIxdadexTensiometerActivity.defaultValue;
        Objects.requireNonNull(tensiometerActivity);
        Timber.d("Bluetooth device connection state changed. State: %s.", jsonResultTask.name());
        int ordinal = jsonResultTask.ordinal();
        // Ordinals 0 and 3 both fall through to the disconnected handling below. Ordinal 1 shows
        // searching, 2 shows connected and sets syncInProgress, and any ordinal above 3 changes
        // nothing.
        if (ordinal != 0) {
            if (ordinal == 1) {
                tensiometerActivity.setConnectionStateIcon(R.drawable.bluetooth_searching);
                return;
            } else if (ordinal == 2) {
                tensiometerActivity.setConnectionStateIcon(R.drawable.bluetooth_connected);
                tensiometerActivity.syncInProgress = true;
                return;
            } else if (ordinal != 3) {
                return;
            }
        }
        // Disconnection resets the screen through updateDisconnectedState and clears
        // syncInProgress, undoing what ordinal 2 set.
        tensiometerActivity.setConnectionStateIcon(R.drawable.bluetooth_disconnected);
        tensiometerActivity.updateDisconnectedState();
        tensiometerActivity.syncInProgress = false;
    }

    @Override
    public void onChanged(Object obj) {
        // A kind with no case here, including 2 and 4, takes the default branch and must carry a
        // GlucoseSurveyFragment target.
        switch (this.kind) {
            case 0:
                BloodOxygenPercentageActivity oxygenPercentageActivity = (BloodOxygenPercentageActivity) this.target;
                List<SurveyQuestion> list = (List) obj;
                int i = BloodOxygenPercentageActivity.NONE;
                Objects.requireNonNull(oxygenPercentageActivity);
                if (list != null) {
                    // Only concept ids 31 and 37 are kept, each storing the question's id and
                    // index on the activity. If a concept id appears twice, the later question
                    // overwrites the earlier one. A null list leaves the fields as they were.
                    for (SurveyQuestion surveyQuestion : list) {
                        int code = surveyQuestion.getConceptId();
                        if (code == 31) {
                            oxygenPercentageActivity.heartRateQuestionId = surveyQuestion.getId();
                            oxygenPercentageActivity.heartRateAnswerType = surveyQuestion.getIndex();
                        } else if (code == 37) {
                            oxygenPercentageActivity.oxygenQuestionId = surveyQuestion.getId();
                            oxygenPercentageActivity.oxygenAnswerType = surveyQuestion.getIndex();
                        }
                    }
                    return;
                }
                return;
            case 1:
                BloodOxygenPercentageBiolightActivity biolightActivity = (BloodOxygenPercentageBiolightActivity) this.target;
                List list2 = (List) obj;
                // The adapter's list is replaced and refreshed before the empty check, so
                // getItemCount reflects the new data; an empty list shows the no-data text and
                // image, and one or more items hide both.
                BloodOxygenMeasurementAdapter adapter = biolightActivity.measurementAdapter;
                adapter.measurements = list2;
                adapter.notifyDataSetChanged();
                if (biolightActivity.measurementAdapter.getItemCount() > 0) {
                    biolightActivity.noDataText.setVisibility(View.GONE);
                    biolightActivity.noDataImage.setVisibility(View.GONE);
                    return;
                }
                biolightActivity.noDataText.setVisibility(View.VISIBLE);
                biolightActivity.noDataImage.setVisibility(View.VISIBLE);
                return;
            case 3:
                BloodPressureWristTensiometerActivity wristTensiometerActivity = (BloodPressureWristTensiometerActivity) this.target;
                List<SurveyQuestion> list3 = (List) obj;
                int i2 = BloodPressureWristTensiometerActivity.defaultValue;
                Objects.requireNonNull(wristTensiometerActivity);
                if (list3 != null) {
                    for (SurveyQuestion surveyQuestion2 : list3) {
                        // Concept ids 29, 30 and 31 fill the recordTag2/recordTag5,
                        // recordTag3/recordTag6 and recordTag4/recordTag7 pairs, id first and then
                        // index. Other ids are ignored, and a repeated id overwrites the earlier
                        // pair.
                        switch (surveyQuestion2.getConceptId()) {
                            case 29:
                                wristTensiometerActivity.recordTag2 = surveyQuestion2.getId();
                                wristTensiometerActivity.recordTag5 = surveyQuestion2.getIndex();
                                break;
                            case 30:
                                wristTensiometerActivity.recordTag3 = surveyQuestion2.getId();
                                wristTensiometerActivity.recordTag6 = surveyQuestion2.getIndex();
                                break;
                            case 31:
                                wristTensiometerActivity.recordTag4 = surveyQuestion2.getId();
                                wristTensiometerActivity.recordTag7 = surveyQuestion2.getIndex();
                                break;
                        }
                    }
                    return;
                }
                return;
            case 5:
                GlucoseLevelOCRActivity glucoseLevelOCRActivity = (GlucoseLevelOCRActivity) this.target;
                List list4 = (List) obj;
                int i3 = GlucoseLevelOCRActivity.DEFAULT_VALUE;
                if (list4 != null) {
                    Iterator it = list4.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        Object next = it.next();
                        // Only the first glucose survey is used
                        if (((Survey) next).getType() == 4) {
                            Survey survey = (Survey) next;
                            // The survey id is stored on the activity and read back to fetch the
                            // question LiveData into the view model. The activity's questions
                            // observer is then removed from, and re-added to, that LiveData with
                            // the activity as lifecycle owner. The return stops the scan, so later
                            // type 4 surveys are ignored.
                            glucoseLevelOCRActivity.setUnusedCounterF(survey.getId());
                            GlucoseViewModel ocrViewModel = glucoseLevelOCRActivity.getOcrViewModel();
                            int surveyId = glucoseLevelOCRActivity.getUnusedCounterF();
                            ocrViewModel.questions = ocrViewModel.encounterRepository.questionRepository.getSurveyQuestions(surveyId);
                            LiveData<List<SurveyQuestion>> liveData = glucoseLevelOCRActivity.getOcrViewModel().questions;
                            if (liveData != null) {
                                liveData.removeObserver(glucoseLevelOCRActivity.getSurveyQuestionsLiveData());
                            }
                            LiveData<List<SurveyQuestion>> liveData2 = glucoseLevelOCRActivity.getOcrViewModel().questions;
                            if (liveData2 != null) {
                                liveData2.observe(glucoseLevelOCRActivity, glucoseLevelOCRActivity.getSurveyQuestionsLiveData());
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 6:
                HeartRateActivity heartRateActivity = (HeartRateActivity) this.target;
                List list5 = (List) obj;
                // Same refresh as kind 1, using the heart rate adapter and its noDataText and
                // noDataIcon views.
                HeartbeatRateAdapter rateAdapter = heartRateActivity.adapter;
                rateAdapter.measurements = list5;
                rateAdapter.notifyDataSetChanged();
                if (heartRateActivity.adapter.getItemCount() > 0) {
                    heartRateActivity.noDataText.setVisibility(View.GONE);
                    heartRateActivity.noDataIcon.setVisibility(View.GONE);
                    return;
                }
                heartRateActivity.noDataText.setVisibility(View.VISIBLE);
                heartRateActivity.noDataIcon.setVisibility(View.VISIBLE);
                return;
            case 7:
                MainActivity mainActivity = (MainActivity) this.target;
                List list6 = (List) obj;
                String str = MainActivity.currentTag;
                Objects.requireNonNull(mainActivity);
                // A null or empty list is ignored. Otherwise the first survey of type 10 supplies
                // deviceSurveyId, and the return stops the scan, so later type 10 surveys are
                // never used.
                if (list6 != null && list6.size() > 0) {
                    Timber.d("Device surveys obtained. Total: %d.", list6.size());
                    Iterator it2 = list6.iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Object next2 = it2.next();
                        if (((Survey) next2).getType() == 10) {
                            Survey survey2 = (Survey) next2;
                            Timber.d("Device survey filtered type obtained. Type: %d.", survey2.getType());
                            mainActivity.deviceSurveyId = survey2.getId();
                            StepCountViewModel2 mainViewModel = mainActivity.viewModel;
                            // The question LiveData for this survey is stored in surveyQuestions and
                            // observed with surveyQuestionsObserver. The observer is removed first
                            // so a repeat call does not add it twice.
                            mainViewModel.surveyQuestions = mainViewModel.surveyRepository2.questionRepository.getSurveyQuestions(mainActivity.deviceSurveyId);
                            mainActivity.viewModel.surveyQuestions.removeObserver(mainActivity.surveyQuestionsObserver);
                            mainActivity.viewModel.surveyQuestions.observe(mainActivity, mainActivity.surveyQuestionsObserver);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 8:
                IxdadexActivity activity = (IxdadexActivity) this.target;
                Person person = (Person) obj;
                int i4 = IxdadexActivity.DEFAULT_VALUE;
                Objects.requireNonNull(activity);
                Timber.d("Person observer activated.");
                if (person != null) {
                    Timber.d("Person obtained.");
                    DateUtils.calculateAge(new Date(), person.getBirthDate());
                    return;
                }
                return;
            case 9:
                ChatMessageFragment chatMessageFragment = (ChatMessageFragment) this.target;
                // Delegates to the fragment's static showMessages, passing the fragment along with
                // the metadata.
                ChatMessageFragment.showMessages(chatMessageFragment, (MessageMetadata) obj);
                return;
            case 10:
                SurveyStepFragment stepFragment = (SurveyStepFragment) this.target;
                List list7 = (List) obj;
                int i5 = SurveyStepFragment.DEFAULT_VALUE;
                Objects.requireNonNull(stepFragment);
                if (list7 != null) {
                    Iterator it3 = list7.iterator();
                    // Stops at the first survey once a survey id is known
                    do {
                        if (!it3.hasNext()) {
                            return;
                        }
                        Survey survey3 = (Survey) it3.next();
                        // Only type 24 surveys set the id, name and fill-out limit. A limit of 0
                        // becomes 1000; for example, a type 24 survey with limit 0 leaves
                        // fillOutLimit at 1000.
                        if (survey3.getType() == 24) {
                            stepFragment.surveyId = survey3.getId();
                            stepFragment.encounterName = survey3.getName();
                            stepFragment.fillOutLimit = survey3.getFillOutLimit();
                            if (stepFragment.fillOutLimit == 0) {
                                stepFragment.fillOutLimit = 1000;
                            }
                        }
                    } while (stepFragment.surveyId == 0);
                    // Reached only when surveyId is nonzero after checking a survey. If it was
                    // already set by an earlier emission, only the first survey is checked. If the
                    // list runs out while surveyId is still 0, the loop returns and nothing is
                    // observed.
                    stepFragment.surveysDetailsViewModel.questions.observe(stepFragment.getViewLifecycleOwner(), stepFragment.questionsObserver);
                    return;
                }
                return;
            default:
                GlucoseSurveyFragment glucoseSurveyFragment = (GlucoseSurveyFragment) this.target;
                PersonSurveyFillOutCount fillOutCount = (PersonSurveyFillOutCount) obj;
                int i6 = GlucoseSurveyFragment.UNSET;
                Objects.requireNonNull(glucoseSurveyFragment);
                if (fillOutCount != null) {
                    glucoseSurveyFragment.currentPsfoc = fillOutCount;
                    glucoseSurveyFragment.currentFillOutCount = fillOutCount.getFillOutCount();
                    // The count is stored on every non-null update, but the listener fires only
                    // when the limit flag is on, the count is at or above surveyFillOutLimit and a
                    // listener is attached. For example, count 5 with limit 5 calls
                    // onStepChanged(5), while count 4 does nothing.
                    if (glucoseSurveyFragment.isMeasurementLimitEnabled && glucoseSurveyFragment.currentFillOutCount >= glucoseSurveyFragment.surveyFillOutLimit && glucoseSurveyFragment.listener != null) {
                        GlucoseSurveyFragment.GlucoseLevelSurveyEventListener limitListener = glucoseSurveyFragment.listener;
                        int i7 = glucoseSurveyFragment.surveyFillOutLimit;
                        limitListener.onStepChanged(i7);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }

    @Override
    public void accept(Object obj) {
        byte[] inputData;
        switch (this.kind) {
            case 4:
                GlucoseLevelActivity glucoseLevelActivity = (GlucoseLevelActivity) this.target;
                inputData = (byte[]) obj;
                int i = GlucoseLevelActivity.defaultCode;
                Objects.requireNonNull(glucoseLevelActivity);
                char[] hexChars = HexFormatter.HEX_DIGITS;
                String hexText;
                // Formats the bytes as dash-separated hex pairs for logging
                if (inputData != null && inputData.length != 0) {
                    // Each byte takes two hex digits plus a dash, except the last byte, so n bytes
                    // need 3n-1 chars. For example, two bytes fill positions 0-1, a dash at 2 and
                    // positions 3-4, five chars in all.
                    char[] chars = new char[inputData.length * 3 - 1];
                    for (int index = 0; index < inputData.length; index++) {
                        // Masking with 0xff maps a negative byte to 0-255, so value >>> 4 and
                        // value & 0xf each index 0-15 in the digit table.
                        int value = inputData[index] & 0xff;
                        int position = index * 3;
                        char[] digits = HexFormatter.HEX_DIGITS;
                        chars[position] = digits[value >>> 4];
                        chars[position + 1] = digits[value & 0xf];
                        // The dash goes at index*3+2. Skipping it after the last byte is what
                        // keeps the array at exactly 3n-1 chars.
                        if (index != inputData.length - 1) {
                            position += 2;
                            chars[position] = '-';
                        }
                    }
                    hexText = new StringBuilder("(0x) ").append(new String(chars)).toString();
                } else {
                    // Null or empty input logs an empty string but still reaches handleMeasurement
                    // below.
                    hexText = "";
                }
                // Receiving data cancels the scan timer and shows the connected icon before the
                // bytes are handed to handleMeasurement.
                glucoseLevelActivity.scanTimer.cancel();
                glucoseLevelActivity.setConnectionIcon(R.drawable.bluetooth_connected);
                Timber.d("Received data from glucometer: " + hexText);
                glucoseLevelActivity.handleMeasurement(inputData);
                return;
            // Every other kind treats target as a MessagesViewModel and obj as a Gson JsonObject
            // holding a chat response.
            default:
                MessagesViewModel.handleChatResponse((MessagesViewModel) this.target, (JsonObject) obj);
                return;
        }
    }
}
