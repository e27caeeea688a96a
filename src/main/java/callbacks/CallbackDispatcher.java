/*
 * Adapts several callback interfaces onto one object pair. The constructor stores a target and a
 * kind, and every callback except the throwable consumer starts by casting target to the type it
 * works on, so a dispatcher can only serve the callback that matches its target. Only the LiveData
 * observer path branches on kind: each branch updates the matching activity, fragment or service,
 * mostly storing ids and limits and attaching further observers. The blood pressure session
 * callback is the heaviest path. It classifies how the session ended, copies the session into the
 * activity's history record, saves the latest reading as a measurement and as a survey answer map,
 * and then either schedules a delayed follow-up on the main thread or submits the fill-out and
 * shows a dialog. The remaining callbacks register a listener under a lock, show a throwable as a
 * toast, and fold cursor rows into a caller-owned map.
 */
package callbacks;

import callbacks.t_2;
import app.pipeline.ActivityActionTask;
import app.pipeline.ActivityUiTask;
import app.viewmodel.BloodPressureHistoryViewModel;
import app.survey.Covid19SurveyFragment;
import app.survey.SurveyStepFragment;
import app.health.listeners.HypotensionRetryRunnable;
import app.health.listeners.IxdadexMeasureRunnable;
import app.health.listeners.IxdadexStartRunnable;
import app.health.listeners.IxdadexTensiometerStartTask;
import app.health.listeners.UiTaskRunnable;
import app.health.listeners.WeightTextRunnable2;
import app.health.listeners.WeightTrendUpdater;
import app.bluetooth2.BluetoothScanner;
import app.crashreport.AnalyticsBridge;
import app.math.MiscUtils;
import app.util4.DateUtils;
import ixdadex.IxdadexCompletionReason;
import ixdadex.IxdadexOptionKey;
import ixdadex.IxdadexResultKey;
import timber.log.Timber;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.widget.Toast;

import cn.galvilio.icdevicemanager.ICDeviceManager;
import cn.galvilio.icdevicemanager.model.device.ICUserInfo;
import cn.galvilio.icdevicemanager.model.other.ICConstant;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureWristTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelOCRActivity;
import com.lordalia.app.health.checkapp.activity.HeartRateActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.activity.ReportDetailActivity;
import com.lordalia.app.health.checkapp.activity.WeightActivity;
import com.lordalia.app.health.checkapp.app.MyApplication;
import com.lordalia.app.health.checkapp.model.BloodPressureMeasurement;
import com.lordalia.app.health.checkapp.model.IxdadexProtocols;
import com.lordalia.app.health.checkapp.model.IxdadexResultTypes;
import com.lordalia.app.health.checkapp.model.IxdadexSessionData;
import com.lordalia.app.health.checkapp.model.Person;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.Survey;
import com.lordalia.app.health.checkapp.model.SurveyEncounter;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.SurveyQuestion;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;
import com.lordalia.app.health.checkapp.service.AutoMeasurementService;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

// Shared callback implementation: "kind" selects the observer behaviour, "target" is the object it acts on.
public final class CallbackDispatcher implements t_2.b_2, s7.b_2, androidx.lifecycle.Observer, BluetoothScanner.IxdadexSessionListener, io.reactivex.functions.Consumer {
    /**
     * Only onChanged() reads kind. The other callbacks cast target to their own type whatever kind holds.
     */
    public final int kind;
    /**
     * Object every callback except accept() casts to its own type; a target of the wrong type
     * fails with ClassCastException at that first cast.
     */
    public final Object target;

    /**
     * Nothing is validated here. Kind values 3, 4 and 6 through 14 each select a branch in
     * onChanged; any other value, 5 included, falls to the default branch and treats target as an
     * AutoMeasurementService.
     */
    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void a(s7.a_2 listenerItem) {
        // The target's lock covers both the check on eventLogger and the forwarding call. Another
        // block synchronized on the same object cannot run between the add to listeners and the call
        // to eventLogger.a. The item is added to listeners only when eventLogger is an s7.c_2, but
        // it is forwarded to eventLogger in every case.
        AnalyticsBridge logger = (AnalyticsBridge) target;
        synchronized (logger) {
            if (logger.eventLogger instanceof s7.c_2) {
                logger.listeners.add(listenerItem);
            }
            logger.eventLogger.a(listenerItem);
        }
    }

    /**
     * Ignores target and shows the throwable's string form, built by concatenating it with an
     * empty string, as a short toast on the application context. Any argument that is not a
     * Throwable throws ClassCastException before the toast is made.
     */
    @Override
    public void accept(Object f) {
        Throwable e = (Throwable) f;
        Toast.makeText(MyApplication.appContext, e + "", Toast.LENGTH_SHORT).show();
    }

    /**
     * Folds every row left in the cursor into the target map, which the caller owns and reads
     * afterwards; the return value is always null. Column 0 is the key and columns 1 and 2 go into
     * a new t_2.c_2 with a null third argument. For rows (5,"a","b"), (5,"c","d") and (7,"a","b"),
     * key 5 gets a set built from two rows and key 7 a set built from one. The cursor is read
     * forward from its current position and is not closed here.
     */
    @Override
    public Object apply(Object cursor) {
        Map<Long, Set<t_2.c_2>> metadataByEvent = (Map<Long, Set<t_2.c_2>>) target;
        Cursor rows = (Cursor) cursor;
        while (rows.moveToNext()) {
            long eventId = rows.getLong(0);
            Set<t_2.c_2> set = metadataByEvent.get(eventId);
            // A key seen for the first time gets a fresh set, so later rows with the same key add
            // to that set and never replace it.
            if (set == null) {
                set = new HashSet<>();
                metadataByEvent.put(eventId, set);
            }
            set.add(new t_2.c_2(rows.getString(1), rows.getString(2), null));
        }
        return null;
    }

    /**
     * Runs when the tensiometer session ends. It records the result in activity.historyData, and
     * on success turns the latest record into a saved measurement and a survey answer map. It then
     * runs the follow-up checks and always finishes by resetting the connection UI, unless the
     * session was canceled.
     */
    @Override
    public void onSessionCompleted(IxdadexCompletionReason ixdadexCompletionReason) {
        final BloodPressureIxdadexTensiometerActivity activity = (BloodPressureIxdadexTensiometerActivity) target;
        Timber.d("Session with device completed. Completion reason: %s.", ixdadexCompletionReason.name());
        // Checked before setCompletionReason below overwrites the stored reason. A session already
        // marked Canceled returns at once, so historyData stays unchanged, no dialog is shown and
        // the disconnected-state update at the end is skipped.
        if (activity.sessionData.getCompletionReason() == IxdadexCompletionReason.Canceled) {
            Timber.d("The synchronization process was canceled.");
            return;
        }

        // From here on, the checks read the incoming reason back through sessionData.
        activity.sessionData.setCompletionReason(ixdadexCompletionReason);
        IxdadexProtocols protocol = activity.historyData.getProtocol();
        IxdadexSessionData sessionData = activity.sessionData;
        IxdadexResultTypes result;
        // Checks run in this order and the first match decides. A timeout gives ConnectionTimeOut.
        // Any reason other than Disconnected gives Failure. A Disconnected session still fails if
        // it lacks a user index under the extension protocol, a battery level, a current time or
        // an option map. For example, Disconnected with battery, time and options present but no
        // user index under IxdadexExtension yields Failure.
        if (IxdadexCompletionReason.ConnectionTimedOut == sessionData.getCompletionReason()) {
            Timber.w("OHQCompletionReason.ConnectionTimedOut == sessionData.getCompletionReason()");
            result = IxdadexResultTypes.ConnectionTimeOut;
        } else if (IxdadexCompletionReason.Disconnected != sessionData.getCompletionReason()) {
            Timber.w("OHQCompletionReason.Disconnected != sessionData.getCompletionReason()");
            result = IxdadexResultTypes.Failure;
        } else if (IxdadexProtocols.IxdadexExtension == protocol && sessionData.getUserIndex() == null) {
            Timber.w("Protocol.IxdadexExtension == protocol && null == sessionData.getUserIndex()");
            result = IxdadexResultTypes.Failure;
        } else if (sessionData.getBatteryLevel() == null) {
            Timber.w("null == sessionData.getBatteryLevel()");
            result = IxdadexResultTypes.Failure;
        } else if (sessionData.getCurrentTime() == null) {
            Timber.w("null == sessionData.getCurrentTime()");
            result = IxdadexResultTypes.Failure;
        } else {
            Map<IxdadexOptionKey, Object> option = sessionData.getOption();
            if (option == null) {
                Timber.w("null == option");
                result = IxdadexResultTypes.Failure;
            } else if (option.containsKey(IxdadexOptionKey.UserDataKey)
                    && option.containsKey(IxdadexOptionKey.DatabaseChangeIncrementValueKey)
                    && sessionData.getUserIndex() != null && sessionData.getDatabaseChangeIncrement() == null) {
                Timber.w("null != sessionData.getUserIndex() && null == sessionData.getDatabaseChangeIncrement()");
                result = IxdadexResultTypes.Failure;
            } else {
                result = IxdadexResultTypes.Success;
            }
        }

        // The session fields are copied whatever the result, so a failed or timed-out session
        // still leaves its partial data, reason and received time in historyData.
        activity.historyData.setResultType(result);
        activity.historyData.setReceivedDate(System.currentTimeMillis());
        activity.historyData.setDeviceCategory(sessionData.getDeviceCategory());
        activity.historyData.setModelName(sessionData.getModelName());
        activity.historyData.setCurrentTime(sessionData.getCurrentTime());
        activity.historyData.setBatteryLevel(sessionData.getBatteryLevel());
        activity.historyData.setUserIndex(sessionData.getUserIndex());
        activity.historyData.setUserData(sessionData.getUserData());
        activity.historyData.setDatabaseChangeIncrement(sessionData.getDatabaseChangeIncrement());
        activity.historyData.setSequenceNumberOfLatestRecord(sessionData.getSequenceNumberOfLatestRecord());
        activity.historyData.setMeasurementRecords(sessionData.getMeasurementRecords());
        activity.historyData.setCompletionReason(sessionData.getCompletionReason());
        List<Map<IxdadexResultKey, Object>> resultList = sessionData.getMeasurementRecords();
        if (result == IxdadexResultTypes.Success) {
            // Both a null list and an empty list lead to the no-data dialog below, not to the
            // error dialog.
            if (resultList != null && !resultList.isEmpty()) {
                // Extract the measured values from the latest data record.
                int measurementIndex = resultList.size() - 1;
                Map<IxdadexResultKey, Object> measurement = resultList.get(measurementIndex);

                // The record must hold all three numeric keys as BigDecimal and the timestamp as a
                // String, because each value is unboxed or parsed below without a null check.
                BigDecimal systolicDecimal = (BigDecimal) measurement.get(IxdadexResultKey.SystolicKey);
                BigDecimal diastolicDecimal = (BigDecimal) measurement.get(IxdadexResultKey.DiastolicKey);
                BigDecimal pulseRateDecimal = (BigDecimal) measurement.get(IxdadexResultKey.PulseRateKey);
                String measurementTimestampString = (String) measurement.get(IxdadexResultKey.TimeStampKey);

                // Each value is rounded to the nearest integer, with halves rounding up: a
                // systolic of 120.5 becomes 121 and a diastolic of 79.4 becomes 79.
                int systolic = Math.round(systolicDecimal.floatValue());
                int diastolic = Math.round(diastolicDecimal.floatValue());
                int heartRate = Math.round(pulseRateDecimal.floatValue());
                Date measurementDate;
                boolean parseError = false;

                // A timestamp that does not parse sets parseError. Both blocks below are then
                // skipped, so nothing is saved, no follow-up runs and only the communication-error
                // dialog appears.
                try {
                    measurementDate = DateUtils.parseTimestamp(measurementTimestampString);
                } catch (ParseException parseException) {
                    Timber.e(parseException, "An error occurred while trying to parse the timestamp.");
                    measurementDate = new Date();
                    parseError = true;
                }
                // If measurement is editable, add the adjustment values to the measured values.
                if (activity.measuredValueEditable) {
                    systolic += activity.systolicValue;
                    diastolic += activity.diastolicValue;
                    heartRate += activity.heartRateValue;
                }
                if (!parseError) {
                    BloodPressureMeasurement bpm = new BloodPressureMeasurement();
                    bpm.setPersonUuid(activity.personUuid);
                    bpm.setPersonDocumentId(activity.personDocumentId);
                    bpm.setTimestamp(measurementDate);
                    bpm.setSystolicPressure(systolic);
                    bpm.setDiastolicPressure(diastolic);
                    bpm.setHeartbeatRate(heartRate);
                    // With no current measurement, the new one is taken as is. Otherwise it
                    // replaces the current one only when it is strictly newer and earlier than
                    // now. An old time of 10:00, a new one of 10:05 and now at 10:06 replace it;
                    // an old time of 10:10 keeps the old one.
                    if(activity.currentMeasurement != null) {
                        Date now = new Date();
                        Date oldDate = activity.currentMeasurement.getTimestamp();
                        Date newDate = bpm.getTimestamp();
                        Date prevDate = oldDate;
                        // Keep only a newer measurement that is not in the future
                        if (prevDate.getTime() < newDate.getTime() && newDate.getTime() < now.getTime()) {
                            activity.currentMeasurement = bpm;
                        }
                    }else{
                        //Assign current value
                        activity.currentMeasurement = bpm;
                    }
                    // Saved whether or not it replaced activity.currentMeasurement above.
                    activity.viewModel.bloodPressureRepository.saveMeasurement(bpm);
                    // The activity's pendingCount, pendingFlagCount and syncStep values become the
                    // answer names for systolic, diastolic and heart rate. Its syncProgress,
                    // syncTotal and lastStatus values become the third constructor argument of
                    // those answers. The fixed answers below all pass 0 there.
                    BloodPressureHistoryViewModel historyViewModel = activity.viewModel;
                    int catalogId = activity.fillOutSurveyId;
                    int systolicId = activity.pendingCount;
                    int diastolicId = activity.pendingFlagCount;
                    int heartRateId = activity.syncStep;
                    int timeId = activity.syncProgress;
                    int dataType = activity.syncTotal;
                    int deviceType = activity.lastStatus;
                    // The timestamp is written in UTC with whole seconds and no zone suffix, so
                    // the stored text does not depend on the device's time zone.
                    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // Answers are keyed by name, so equal names collide. If pendingCount and
                    // pendingFlagCount hold the same number, the diastolic answer replaces the
                    // systolic one and the map ends with seven entries instead of eight.
                    HashMap<String, SurveyEncounterAnswerHeader> answersMap = new HashMap<>();
                    isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    SurveyEncounterAnswer answer = new SurveyEncounterAnswer("survey_id", String.valueOf(catalogId), 0);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer("timestamp", isoFormat.format(bpm.getTimestamp()), 0);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer(String.valueOf(systolicId), String.valueOf(bpm.getSystolicPressure()), timeId);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer(String.valueOf(diastolicId), String.valueOf(bpm.getDiastolicPressure()), dataType);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer(String.valueOf(heartRateId), String.valueOf(bpm.getHeartbeatRate()), deviceType);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer("is_typed", "0", 0);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer("is_device", "1", 0);
                    answersMap.put(answer.name, answer);
                    answer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                    answersMap.put(answer.name, answer);
                    historyViewModel.catalogRepository.saveSurvey((Map) answersMap, 2);
                }
                // The follow-up depends on secondMeasurementEnabled. On a first reading, any
                // out-of-range value schedules another measurement run, and an in-range reading
                // submits and shows success. On the second reading, every path submits the
                // fill-out and clears the second-measurement state. Out-of-range values then open
                // a survey and in-range ones show success.
                if (!parseError) {
                    if (!activity.secondMeasurementEnabled) {
                        int systolicValue = systolic;
                        int diastolicValue = diastolic;
                        // The order of checks matters: low pressure is tested first, then high
                        // diastolic, then high systolic split by age. With a systolic minimum of
                        // 90, a systolic of 85 takes the first branch even when the diastolic is
                        // also above its maximum.
                        if (systolicValue < activity.secondMeasurementSysMinLimit || diastolicValue < activity.secondMeasurementDiaMinLimit) {
                            //Second Check Low Systolic
                            new Handler(Looper.getMainLooper()).postDelayed(new HypotensionRetryRunnable(activity), 3000);
                        } else {
                            if (diastolicValue > activity.secondMeasurementDiaMaxLimit) {
                                //Second Check Diastolic Retry
                                new Handler(Looper.getMainLooper()).postDelayed(new IxdadexTensiometerStartTask(activity), 3000);
                            } else {
                                // Ages above secondMeasurementAgeThreshold use
                                // secondMeasurementSysOverMaxLimit, while the next check uses
                                // secondMeasurementSysUnderMaxLimit. With a threshold of 60, a
                                // person aged exactly 60 falls under the second limit.
                                if (activity.personAge > activity.secondMeasurementAgeThreshold && systolicValue > activity.secondMeasurementSysOverMaxLimit) {
                                    //Second Check Older Patient High Systolic
                                    new Handler(Looper.getMainLooper()).postDelayed(new IxdadexStartRunnable(activity), 3000);
                                } else {
                                    // Reached once the branch above did not match. This upper
                                    // systolic limit applies only at an age at or below
                                    // secondMeasurementAgeThreshold.
                                    if (activity.personAge <= activity.secondMeasurementAgeThreshold && systolicValue > activity.secondMeasurementSysUnderMaxLimit) {
                                        //Second Check Underage Patient High Systolic
                                        new Handler(Looper.getMainLooper()).postDelayed(new IxdadexMeasureRunnable(activity), 3000);
                                    } else {
                                        activity.submitSurveyFillOut();
                                        activity.showTitleAndMessageDialog(R.string.ttl_ble_device_sync_success, R.string.msg_act_bpt_ble_tensiometer_sync_success);
                                    }
                                }
                            }
                        }
                    } else {
                        int systolicValue = systolic;
                        int diastolicValue = diastolic;
                        // These are the same thresholds in the same order as the first-reading
                        // branch, but here the outcome is to submit immediately rather than
                        // schedule another run.
                        if (systolicValue < activity.secondMeasurementSysMinLimit || diastolicValue < activity.secondMeasurementDiaMinLimit) {
                            //Second Measurement Low Systolic
                            activity.submitSurveyFillOut();
                            activity.disableSecondMeasurement();
                            // Only the low-pressure path opens the survey detail directly, passing
                            // lastStatus, the constant 16 and latestMeasurementDate. The
                            // high-pressure paths go through disableSecondMeasurementAndOpenSurvey
                            // instead.
                            activity.openSurveyDetail(activity.lastStatus, 16, activity.latestMeasurementDate);
                        } else {
                            if (diastolicValue > activity.secondMeasurementDiaMaxLimit) {
                                //Second Measurement Diastolic Retry
                                activity.submitSurveyFillOut();
                                activity.disableSecondMeasurementAndOpenSurvey();
                            } else {
                                if (activity.personAge > activity.secondMeasurementAgeThreshold && systolicValue > activity.secondMeasurementSysOverMaxLimit) {
                                    //Second Measurement Older Patient High Systolic
                                    activity.submitSurveyFillOut();
                                    activity.disableSecondMeasurementAndOpenSurvey();
                                } else {
                                    if (activity.personAge <= activity.secondMeasurementAgeThreshold && systolicValue > activity.secondMeasurementSysUnderMaxLimit) {
                                        //Second Measurement Underage Patient High Systolic
                                        activity.submitSurveyFillOut();
                                        activity.disableSecondMeasurementAndOpenSurvey();
                                    } else {
                                        activity.submitSurveyFillOut();
                                        activity.disableSecondMeasurement();
                                        activity.showTitleAndMessageDialog(R.string.ttl_ble_device_sync_success, R.string.msg_act_bpt_ble_tensiometer_sync_success);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Reached only when the timestamp failed to parse, so no measurement or
                    // answers were saved.
                    activity.showTitleAndMessageDialog(R.string.ttl_act_bpt_ble_tensiometer_comm_error, R.string.msg_act_bpt_ble_tensiometer_comm_error);
                }
            } else {
                // The session counts as a success, but no records arrived.
                activity.showTitleAndMessageDialog(R.string.ttl_ble_device_no_data, R.string.msg_act_bpt_ble_tensiometer_no_data);
            }
        } else if (result == IxdadexResultTypes.ConnectionTimeOut) {
            activity.showTitleAndMessageDialog(R.string.ttl_act_bpt_ble_tensiometer_not_available, R.string.msg_act_bpt_ble_tensiometer_not_available);
        } else {
            activity.showTitleAndMessageDialog(R.string.ttl_act_bpt_ble_tensiometer_comm_error, R.string.msg_act_bpt_ble_tensiometer_comm_error);
        }
        // Every path that gets past the cancel check ends here, including the delayed-retry paths,
        // so the disconnected state is shown before any scheduled follow-up runs.
        activity.updateDisconnectedState();
        activity.setConnectionStateIcon(R.drawable.bluetooth_disconnected);
        activity.runOnUiThread(new UiTaskRunnable(activity, 3));
    }

    /**
     * The kind field picks the branch, and the observed value is cast to the type that branch
     * expects. A dispatcher built with the wrong kind for its LiveData fails with
     * ClassCastException.
     */
    @Override
    public void onChanged(Object value) {
        switch (kind) {
        // Stores the fill-out count only when it belongs to the activity's current user. A null
        // value is ignored, and a count for another person is logged and discarded.
        case 3: {
            final BloodOxygenPercentageActivity customActivity = (BloodOxygenPercentageActivity) target;
            PersonSurveyFillOutCount value1 = (PersonSurveyFillOutCount) value;
            if (value1 != null) {
                if (customActivity.userUuid.equals(value1.getPersonUUID())) {
                    customActivity.syncCount = value1.getFillOutCount();
                }else {
                    Timber.w("Person UUIDs do not match!!!!!");
                }
            }
            break;
        }
        // Walks every survey in the list. Type 20 supplies the name and detail id, and type 7
        // supplies the survey id and fill-out limit and starts observing its questions and today's
        // fill-out count. If several surveys share a type, the last one in list order wins.
        case 4: {
            final BloodOxygenPercentageBiolightActivity customActivity = (BloodOxygenPercentageBiolightActivity) target;
            List<Survey> value1 = (List<Survey>) value;
            if (value1 != null) {
                for (Survey catalog : value1) {
                    switch (catalog.getType()) {
                        case 20:
                            customActivity.surveyName = catalog.getName();
                            customActivity.surveyIdForDetail = catalog.getId();
                            break;
                        case 7:
                            customActivity.surveyId = catalog.getId();
                            customActivity.syncLimit = catalog.getFillOutLimit();
                            //in case of no scan limit, set up a high enough fallback number
                            if (customActivity.syncLimit == 0) {
                                customActivity.syncLimit = 1000;
                            }
                            // The observer is removed from the newly fetched LiveData before
                            // observing, so if the repository hands back the same instance, the
                            // question observer stays registered only once.
                            customActivity.viewModel.oxygenQuestions = customActivity.viewModel.surveyRepository.questionRepository.getSurveyQuestions(customActivity.surveyId);
                            customActivity.viewModel.oxygenQuestions.removeObserver(customActivity.surveyQuestionObserver);
                            customActivity.viewModel.oxygenQuestions.observe(customActivity, customActivity.surveyQuestionObserver);
                            Date today = DateUtils.getToday();
                            customActivity.viewModel.encounterRepository.getFillOutCount(today, customActivity.surveyId).observe(customActivity, customActivity.fillOutCountObserver);
                            break;
                    }
                }
            }
            break;
        }
        // Same rule as kind 3: the count is taken only when the person UUID matches the activity's
        // current person.
        case 6: {
            final BloodPressureWristTensiometerActivity customActivity = (BloodPressureWristTensiometerActivity) target;
            PersonSurveyFillOutCount value1 = (PersonSurveyFillOutCount) value;
            if (value1 != null) {
                if (customActivity.currentPersonUuid.equals(value1.getPersonUUID())) {
                    customActivity.measurementCount = value1.getFillOutCount();
                }else {
                    Timber.w("Person UUIDs do not match!!!!!");
                }
            }
            break;
        }
        case 7: {
            final GlucoseLevelOCRActivity customActivity = (GlucoseLevelOCRActivity) target;
            List<SurveyQuestion> value1 = (List<SurveyQuestion>) value;
            if (value1 != null) {
                for (SurveyQuestion item : value1) {
                    if (item.getConceptId() == customActivity.getMaxGlucoseLevel()) {
                        int rangeId = item.getConceptDataId();
                        if (rangeId == customActivity.getDefaultMode()) {
                            customActivity.setUnusedCounterG(item.getId());
                            customActivity.setUnusedCounterI(item.getIndex());
                            continue;
                        }
                        if (rangeId == customActivity.getRetryCount()) {
                            customActivity.setUnusedCounterH(item.getId());
                            customActivity.setUnusedCounterJ(item.getIndex());
                        }
                    }
                }
            }
            break;
        }
        // Only the first survey of type 3 is used. The inner break stops the loop, so the question
        // and fill-out-count observers are attached once for each emitted list.
        case 8: {
            final HeartRateActivity customActivity = (HeartRateActivity) target;
            List<Survey> surveys = (List<Survey>) value;
            if (surveys != null) { //Avoids null pointer execution.
                for (Survey survey : surveys) {
                    if (survey.getType() == 3) {
                        customActivity.surveyId = survey.getId();
                        customActivity.viewModel.surveyQuestions = customActivity.viewModel.surveyRemoteSource.questionRepository.getSurveyQuestions(customActivity.surveyId);
                        customActivity.viewModel.surveyQuestions.removeObserver(customActivity.questionsObserver);
                        customActivity.viewModel.surveyQuestions.observe(customActivity, customActivity.questionsObserver);
                        Date today = DateUtils.getToday();
                        customActivity.viewModel.fillOutRepository.getFillOutCount(today, customActivity.surveyId).observe(customActivity, customActivity.personFillOutCountObserver);
                        break;
                    }
                }
            }
            break;
        }
        // Takes the numeric range of the question with id 51, then attaches the two step observers
        // only if their LiveData has no observer yet. With a null or empty list, neither the range
        // nor the observers are set.
        case 9: {
            final MainActivity customActivity = (MainActivity) target;
            List<SurveyQuestion> questions =  (List<SurveyQuestion>) value;
            if (questions != null && questions.size() > 0) {
                Timber.d("Questions for filtered device survey obtained. Total: %d.", questions.size());
                for (SurveyQuestion item : questions) {
                    if (item.getId() == 51) { //(Filter question)
                        Timber.d("Filtered question ID for device survey obtained. Question ID: %d.", item.getId());
                        customActivity.pendingCountY = item.getMinNumericValue();
                        customActivity.pendingCountZ = item.getMaxNumericValue();
                        break;
                    }
                }
                if (!customActivity.viewModel.lastStepCount.hasObservers()) {
                    customActivity.viewModel.lastStepCount.observe(customActivity, customActivity.stepMeasurementObserver);
                }
                if (!customActivity.viewModel.stepCounts.hasObservers()) {
                    customActivity.viewModel.stepCounts.observe(customActivity, customActivity.stepMeasurementsObserver);
                }
            }
            break;
        }
        // Expects a list ordered newest first. With exactly two entries, index 0 is the current
        // reading and index 1 the previous one, and the UI shows both the reading and the trend.
        // For weights 70.5 and 71.25, the weight delta is -0.75. Any other non-zero size uses only
        // the first entry and runs UI task 7 instead of a trend.
        case 10: {
            final IxdadexActivity customActivity = (IxdadexActivity) target;
            List<WeightMeasurement> measurements = (List<WeightMeasurement>) value;
            if (measurements != null && measurements.size() > 0) {
                if (measurements.size() == 2) {
                    customActivity.latestMeasurement = measurements.get(0);
                    WeightMeasurement previousMeasurement = measurements.get(1);
                    WeightMeasurement currentMeasurement = customActivity.latestMeasurement;
                    SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Each difference is current minus previous, rounded to two places by
                    // MiscUtils.roundFloat, so a loss shows as a negative delta.
                    float deltaWeight = MiscUtils.roundFloat(currentMeasurement.getWeight() - previousMeasurement.getWeight(), 2);
                    float deltaBMI = MiscUtils.roundFloat(currentMeasurement.getBodyMassIndex() - previousMeasurement.getBodyMassIndex(), 2);
                    float deltaPBF = MiscUtils.roundFloat(currentMeasurement.getBodyFatRate() - previousMeasurement.getBodyFatRate(), 2);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    customActivity.runOnUiThread(new WeightTextRunnable2(customActivity, dateFormat2, currentMeasurement, 0));
                    customActivity.runOnUiThread(new WeightTrendUpdater(customActivity, sourceDateFormat, previousMeasurement, deltaWeight, deltaBMI, deltaPBF, 0));

                }else {
                    customActivity.latestMeasurement = measurements.get(0);
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    WeightMeasurement weightMeasurement = customActivity.latestMeasurement;
                    customActivity.runOnUiThread(new WeightTextRunnable2(customActivity, dateFormat2, weightMeasurement, 0));

                    customActivity.runOnUiThread(new UiTaskRunnable(customActivity, 7));
                }
            }else {
                // A null or empty list runs ActivityUiTask 5 together with the same UiTaskRunnable
                // 7 used when there is no trend.
                customActivity.runOnUiThread(new ActivityUiTask(customActivity, 5));
                customActivity.runOnUiThread(new UiTaskRunnable(customActivity, 7));
            }
            break;
        }
        // Stores the encounters, records the first one's timestamp in milliseconds and builds an
        // id-to-timestamp lookup, then starts observing answers for the current survey and date
        // range. With no encounters, the chart is cleared and redrawn empty, and answers are not
        // loaded.
        case 11: {
            final ReportDetailActivity customActivity = (ReportDetailActivity) target;
            List<SurveyEncounter> encounters =  (List<SurveyEncounter>) value;
            Timber.d("Encounters obtained.");
            if (encounters != null && !encounters.isEmpty()) {
                customActivity.unusedLong = encounters.get(0).getTimestamp().getTime();
                //Save encounters
                customActivity.surveyEncounters = encounters;
                //Obtain dates by encounter id
                customActivity.datesByTime = new LongSparseArray<>();
                for (SurveyEncounter encounter : customActivity.surveyEncounters) {
                    // LongSparseArray.put replaces any earlier value for the same key, so
                    // duplicate encounter ids keep the timestamp of the last one in the list.
                    customActivity.datesByTime.put(encounter.getEncounterId(), encounter.getTimestamp());
                }
                //Load answers
                customActivity.viewModel.loadAnswers(customActivity.surveyId, customActivity.currentStartDate, customActivity.currentEndDate).removeObserver(customActivity.surveyAnswersObserver);
                customActivity.viewModel.loadAnswers(customActivity.surveyId, customActivity.currentStartDate, customActivity.currentEndDate).observe(customActivity, customActivity.surveyAnswersObserver);
            } else {
                //Clear and refresh chart to show no data
                customActivity.chart.setData(null);
                customActivity.chart.invalidate();
                customActivity.chart.f();
            }
            break;
        }
        // Builds the scale's user profile from the person's age and stored preferences and pushes
        // it to ICDeviceManager. A null person changes nothing.
        case 12: {
            final WeightActivity customActivity = (WeightActivity) target;
            Person item = (Person) value;
            Timber.d("Person observer activated.");
            if (item != null) {
                Timber.d("Person obtained.");
                // Age is counted in whole years from the birth date to now. Someone born less than
                // a year ago gives 0, which is replaced by 30 below.
                customActivity.spareInt = DateUtils.yearsBetween(new Date(), item.getBirthDate());
                float currentPersonWeight = customActivity.preferences.getFloat("pref_currentPersonWeight", 0);
                ICUserInfo userInfo = new ICUserInfo();
                // Jin is the unit unless the activity's weightUnit is "kg" or "lb", compared
                // ignoring case.
                ICConstant.ICWeightUnit weightUnit = ICConstant.ICWeightUnit.ICWeightUnitJin;
                String genderString = customActivity.preferences.getString("pref_currentPersonGender", "Femenino");
                int heightCentimeter = customActivity.preferences.getInt("pref_currentPersonHeight", 170);
                ICConstant.ICSexType currentPersonSex = null;
                if(customActivity.weightUnit.equalsIgnoreCase("kg")){
                    weightUnit = ICConstant.ICWeightUnit.ICWeightUnitKg;
                }else if(customActivity.weightUnit.equalsIgnoreCase("lb")){
                    weightUnit = ICConstant.ICWeightUnit.ICWeightUnitLb;
                }
                // A missing gender preference defaults to "Femenino" and is treated as female, and
                // any other stored text counts as male. A missing or zero weight becomes 50 for
                // female and 70 for male, and a missing height becomes 170.
                if (genderString.equals("Femenino")) {
                    currentPersonSex = ICConstant.ICSexType.ICSexTypeFemal;
                    if(currentPersonWeight == 0){
                        currentPersonWeight = 50;
                    }
                }else {
                    currentPersonSex = ICConstant.ICSexType.ICSexTypeMale;
                    if(currentPersonWeight == 0){
                        currentPersonWeight = 70;
                    }
                }
                if(customActivity.spareInt == 0){
                    customActivity.spareInt = 30;
                }
                userInfo.setAge(customActivity.spareInt);
                userInfo.setHeight(heightCentimeter);
                userInfo.setSex(currentPersonSex);
                userInfo.setWeight(currentPersonWeight);
                userInfo.setWeightUnit(weightUnit);
                ICDeviceManager.shared().updateUserInfo(userInfo);
            }
            break;
        }
        // A non-null list always posts MessageUpdateRunnable 11 while the fragment is attached,
        // even when the list is empty. Only a non-empty list replaces the questions and resets the
        // stepper adapter, so an empty result keeps the earlier questions. A null list is only
        // logged.
        case 13: {
            final Covid19SurveyFragment customActivity = (Covid19SurveyFragment) target;
            List<SurveyQuestion> sqList = (List<SurveyQuestion>) value;
            if (sqList != null) {
                if (!sqList.isEmpty()) {
                    Timber.d("Survey questions obtained. List size: %d.", sqList.size());
                    customActivity.sqList = sqList;
                    customActivity.numberOfQuestions = sqList.size();
                    customActivity.verticalStepperView.setStepperAdapter(customActivity);
                } else {
                    Timber.d("No survey questions obtained. List is empty.");
                }
                // getActivity() returns null once the fragment is detached, and the UI update is
                // then skipped instead of failing.
                Activity activityRef = customActivity.getActivity();
                if (activityRef != null) {
                    activityRef.runOnUiThread(new app.pipeline.MessageUpdateRunnable(customActivity, 11));
                }
            } else {
                Timber.d("No survey questions obtained. List is null.");
            }
            break;
        }
        // This follows the same rules as kind 13, except that it posts ActivityActionTask 10 to
        // the host activity.
        case 14: {
            final SurveyStepFragment customActivity = (SurveyStepFragment) target;
            List<SurveyQuestion> sqList = (List<SurveyQuestion>) value;
            if (sqList != null) {
                if (!sqList.isEmpty()) {
                    Timber.d("Survey questions obtained. List size: %d.", sqList.size());
                    customActivity.sqList = sqList;
                    customActivity.numberOfQuestions = sqList.size();
                    customActivity.verticalStepperView.setStepperAdapter(customActivity);
                } else {
                    Timber.d("No survey questions obtained. List is empty.");
                }
                Activity activityRef = customActivity.getActivity();
                if (activityRef != null) {
                    activityRef.runOnUiThread(new ActivityActionTask(customActivity, 10));
                }
            } else {
                Timber.d("No survey questions obtained. List is null.");
            }
            break;
        }
        // Every kind not matched above ends here. Only the first survey of type 2 is used, and its
        // questions are observed with the service as lifecycle owner, removing the observer from
        // that LiveData first so it is registered only once.
        default: {
            final AutoMeasurementService customActivity = (AutoMeasurementService) target;
            List<Survey> surveys = (List<Survey>) value;
            for (Survey catalog : surveys) {
                if (catalog.getType() == 2) {
                    customActivity.resultValueL = catalog.getId();
                    customActivity.measurementViewModel.questions = customActivity.measurementViewModel.encounterRepository.questionRepository.getSurveyQuestions(customActivity.resultValueL);
                    customActivity.measurementViewModel.questions.removeObserver(customActivity.surveyQuestionsObserver);
                    customActivity.measurementViewModel.questions.observe(customActivity, customActivity.surveyQuestionsObserver);
                    break;
                }
            }
            break;
        }
        }
    }
}
