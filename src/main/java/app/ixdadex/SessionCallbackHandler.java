/*
 * Posts the work of each scanner session callback to its own MainThreadHandler instead of running
 * it on the calling thread. Connection, scan, scale, pairing and reset events are forwarded to an
 * optional listener. Data updates are collected field by field into one SessionData. On session
 * completion that data picks a single outcome on the host activity: a registration prompt, marking
 * the scale registered, a connection error alert, saving the last measurement with its survey
 * answers, or a no-data alert. sessionAddress marks a session in progress: SessionStartTask sets
 * it and completion clears it.
 */
package app.ixdadex;

import android.view.View;
import app.ble.BleEvents;
import app.bluetooth2.BluetoothScanner;
import app.bluetooth2.AppLog;
import app.device.ConversionUtils;
import app.device.MeterUtils;
import app.health.listeners.LogoutActionListener;
import app.health.listeners.IxdadexScaleAlertRunnable;
import logging.Logger2;
import app.scale.ConnectionState;
import app.scale.DeviceType;
import app.scale.IxdadexCompletionReason;
import app.scale.IxdadexResultKey;
import app.scale.ScaleEvent;
import app.scale.SessionValueKey;
import app.survey.data.PersonSurveyFillOutRepository;
import app.threading.MainThreadHandler;
import app.viewmodel.WeightViewModel;

import android.content.SharedPreferences;
import android.util.Log;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.IxdadexActivity;
import com.lordalia.app.health.checkapp.model.PersonSurveyFillOutCount;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswer;
import com.lordalia.app.health.checkapp.model.SurveyEncounterAnswerHeader;
import com.lordalia.app.health.checkapp.model.WeightMeasurement;
import com.lordalia.app.health.checkapp.model.entity.SessionData;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class SessionCallbackHandler
        implements BluetoothScanner.ConnectionStateListener, BluetoothScanner.SessionCompleteListener,
        BluetoothScanner.SessionDataListener, BluetoothScanner.ScaleEventListener {

    /**
     * Null when no session is running. SessionStartTask refuses to start while it is set, and
     * SessionCheckTask reports whether it is set.
     */
    public String sessionAddress;
    /**
     * Final, so one instance collects values across every session this handler sees; a field not
     * updated in a later session keeps its earlier value.
     */
    public final SessionData sessionData = new SessionData();
    public final MainThreadHandler handler;
    public final ResultHost host;
    /**
     * May be null; each forwarding runnable checks it before calling.
     */
    public final BluetoothScanner.ScaleEventListener listener;
    /**
     * The scanner singleton, also used by BundleDispatchTask and SessionStartTask through this
     * field.
     */
    public final BluetoothScanner scale;

    public SessionCallbackHandler(ResultHost anchor, BluetoothScanner.ScaleEventListener listener) {
        AppLog.enter();
        this.handler = new MainThreadHandler();
        this.host = anchor;
        this.listener = listener;
        this.scale = BluetoothScanner.getInstance();
    }
    
    @Override
    public void onConnectionEvent(final BleEvents.ConnectionEvent key) {
        AppLog.info(key.name());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothScanner.ScaleEventListener listener = SessionCallbackHandler.this.listener;
                if (null != listener)
                    listener.onConnectionEvent(key);
            }
        });
    }
    
    @Override
    public void onScaleEvent(final ScaleEvent key) {
        AppLog.info(key.name());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothScanner.ScaleEventListener listener = SessionCallbackHandler.this.listener;
                if (null != listener)
                    listener.onScaleEvent(key);
            }
        });
    }
    
    @Override
    public void onScanEvent(final BleEvents.ScanEvent key) {
        AppLog.info(key.name());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothScanner.ScaleEventListener listener = SessionCallbackHandler.this.listener;
                if (null != listener)
                    listener.onScanEvent(key);
            }
        });
    }
    
    /**
     * Only logs, and only inside the posted runnable; the state is never forwarded to the
     * listener.
     */
    @Override
    public void onConnectionStateChanged(final ConnectionState key) {
        
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AppLog.info(key.name());
                Log.d("IxdadexActivity", "onConnectionStateChanged state=" + key);
            }
        });
    }
    
    @Override
    public void onSessionComplete(final IxdadexCompletionReason key) {
        // The reason is logged inside the runnable rather than on the calling thread, unlike the
        // forwarding callbacks.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                AppLog.info(key.name());
                
                SessionCallbackHandler holder = SessionCallbackHandler.this;
                // Cleared first so that a new SessionStartTask can begin even if the code below
                // throws.
                holder.sessionAddress = null;
                holder.sessionData.setCompletionReason(key);
                
                ResultHost obj = holder.host;
                SessionData data = holder.sessionData;
                IxdadexActivity activity;
                // The host must be an IxdadexActivity, or this cast throws ClassCastException.
                activity = (IxdadexActivity)obj;
                Log.d("IxdadexActivity", "onSessionComplete data=" + data);
                
                // The dialog is dismissed before the outcome is chosen, so every branch below runs
                // with it closed.
                activity.progressDialog.dismiss();
                
                List<Map<IxdadexResultKey, Object>> data2 = data.getMeasurementRecords();
                // Branches are tested in order and exactly one runs. A registration prompt wins
                // even when measurement records exist.
                if(data.isRegistrationRequired()) {
                   activity.syncButton.setVisibility(View.VISIBLE);
                   activity.syncButton.setText(R.string.register_user);
                } else if(data.isUserRegistered() && !activity.scaleRegistered) {
                   activity.syncButton.setText(R.string.sync);
                   activity.scaleRegistered = true;
                   activity.preferencesEditor.putBoolean("pref_isRegisterIxdadexScale", true);
                   activity.preferencesEditor.apply();
                } else if(data.getCompletionReason().equals(IxdadexCompletionReason.FailedToConnect)) {
                   activity.runOnUiThread(new IxdadexScaleAlertRunnable(activity, R.string.ttl_error_connection_ixdadex_scale, R.string.msg_error_connection_ixdadex_scale));
                } else if(data2 != null && data2.size() != 0) {
                   WeightMeasurement weight = new WeightMeasurement();
                   weight.setHeight(activity.personHeight);
                   weight.setPersonUUID(activity.personUUID);
                   weight.setPersonDocumentId(activity.personDocumentId);
                   // Only the last record is used; with three records, index 2 is read and the
                   // others are ignored.
                   Map<IxdadexResultKey, Object> info = data2.get(data2.size() - 1);
                   
                   Logger2.debug("Init data process: %s", info);
                   
                   SimpleDateFormat weightFormat;

                   String localFormat = (String) info.get(IxdadexResultKey.TimeStampKey);
                   // This pattern expects a timestamp such as 2000-01-31 14:05:09 and reads it in
                   // the device's default time zone.
                   weightFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                   
                   try {
                       // Parsed in the device's default time zone. On a parse failure the
                       // exception is printed and the current time is used as the
                       // timestamp.
                       Date localDate = weightFormat.parse(localFormat);
                       Logger2.debug("Date: %s", localDate);
                       weight.setTimestamp(localDate);
                   } catch (ParseException localParseException) {
                       localParseException.printStackTrace();
                       weight.setTimestamp(new Date());
                   }
                   // Each value is cast to BigDecimal and converted without a null check, so a
                   // record missing any of these keys throws NullPointerException and aborts the
                   // save.
                   BigDecimal weightValue = (BigDecimal) info.get(IxdadexResultKey.WeightKey);
                   Logger2.debug("Weight: %s", weightValue);
                   weight.setWeight(weightValue.floatValue());
                   BigDecimal bmiValue = (BigDecimal) info.get(IxdadexResultKey.BMIKey);
                   Logger2.debug("BMI: %s", bmiValue);
                   weight.setBodyMassIndex(bmiValue.floatValue());
                   BigDecimal fatRateValue = (BigDecimal) info.get(IxdadexResultKey.BodyFatPercentageKey);
                   // Fraction to percent: 0.215 times 100 gives 21.500, which is stored as 21.5.
                   fatRateValue = fatRateValue.multiply(new BigDecimal(100));
                   Logger2.debug("bfp: %s", fatRateValue);
                   weight.setBodyFatRate(fatRateValue.floatValue());
                   BigDecimal localBigDecimal1 = (BigDecimal) info.get(IxdadexResultKey.VisceralFatLevelKey);
                   Logger2.debug("vfl: %s", localBigDecimal1);
                   weight.setVisceralFatRate(localBigDecimal1.floatValue());
                   localBigDecimal1 = (BigDecimal) info.get(IxdadexResultKey.SkeletalMusclePercentageKey);
                   // Same fraction-to-percent scaling as the body fat rate.
                   localBigDecimal1 = localBigDecimal1.multiply(new BigDecimal(100));
                   Logger2.debug("smp: %s", localBigDecimal1);
                   weight.setMuscleRate(localBigDecimal1.floatValue());
                   localBigDecimal1 = (BigDecimal) info.get(IxdadexResultKey.BasalMetabolismKey);
                   Logger2.debug("bm: %s", localBigDecimal1);
                   // intValue drops the fraction, so 1532.8 is stored as 1532.
                   weight.setBasalMetabolicRate(localBigDecimal1.intValue());
                   // The measurement is saved before the survey answers are built, so it is stored
                   // even if a later step throws.
                   activity.viewModel.repository.saveWeight(weight);
                
                   WeightViewModel model = activity.viewModel;
                   // The activity's pending counters supply the survey id and the question ids
                   // used as answer names and as third arguments below.
                   int answerSurveyId = activity.pendingCountP;
                   int weightBundleId = activity.pendingCountQ;
                   int weightEncounterId = activity.pendingCountR;
                   int weightValueId = activity.pendingCountS;
                   int bmiBundleId = activity.pendingCountT;
                   int bmiEncounterId= activity.pendingCountU;
                   int bmiValueId = activity.pendingCountV;
                   int bodyFatBundleId = activity.pendingCountW;
                   int bodyFatEncounterId = activity.pendingCountX;
                   int bodyFatValueId = activity.pendingCountY;
                   int fatRateBundleId = activity.pendingCountZ;
                   int fatRateEncounterId = activity.pendingCountA;
                   int fatRateValueId = activity.pendingCountJ;
                   int metabolismBundleId= activity.pendingCountK;
                   int metabolismEncounterId = activity.pendingCountL;
                   SimpleDateFormat strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                   // Keyed by answer name, so two answers with the same id string leave only the
                   // later one in the map.
                   HashMap<String, SurveyEncounterAnswerHeader> answers = new HashMap<>();
                   SurveyEncounterAnswerHeader answer;
                   
                   // Output is written in UTC while the parse above used the default zone: 10:00
                   // parsed in a UTC+2 zone is written as 08:00.
                   strDate.setTimeZone(TimeZone.getTimeZone("UTC"));
                   answer = new SurveyEncounterAnswer("survey_id", String.valueOf(answerSurveyId), 0);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer("timestamp", strDate.format(weight.getTimestamp()), 0);
                   answers.put(answer.name, answer);
                   // Values are read back from the WeightMeasurement, so they are the
                   // float-converted and percent-scaled numbers set above.
                   answer = new SurveyEncounterAnswer(String.valueOf(weightBundleId), String.valueOf(weight.getWeight()), bmiBundleId);
                   answers.put(answer.name, answer);
                   // Mapping as coded: BMI under weightEncounterId, body fat rate under
                   // weightValueId, visceral fat under bodyFatBundleId, muscle rate under
                   // bodyFatValueId, basal metabolism under fatRateEncounterId, height under
                   // metabolismBundleId.
                   answer = new SurveyEncounterAnswer(String.valueOf(weightEncounterId), String.valueOf(weight.getBodyMassIndex()), bmiEncounterId);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer(String.valueOf(weightValueId), String.valueOf(weight.getBodyFatRate()), bmiValueId);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer(String.valueOf(bodyFatBundleId), String.valueOf(weight.getVisceralFatRate()), bodyFatEncounterId);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer(String.valueOf(bodyFatValueId), String.valueOf(weight.getMuscleRate()), fatRateBundleId);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer(String.valueOf(fatRateEncounterId), String.valueOf(weight.getBasalMetabolicRate()), fatRateValueId);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer(String.valueOf(metabolismBundleId), String.valueOf(weight.getHeight()), metabolismEncounterId);
                   answers.put(answer.name, answer);
                   // These three fixed flags mark the answers as coming from a device, not typed
                   // or OCR input.
                   answer = new SurveyEncounterAnswer("is_typed", "0", 0);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer("is_device", "1", 0);
                   answers.put(answer.name, answer);
                   answer = new SurveyEncounterAnswer("is_ocr", "0", 0);
                   answers.put(answer.name, answer);
                
                   model.measurementRepository.saveSurvey((Map) answers, 5);
                
                   PersonSurveyFillOutCount count = new PersonSurveyFillOutCount();
                   // Incremented before it is stored as the fill-out count, so the first save
                   // after a start at 0 records 1.
                   activity.retryCount++;
                   count.setPersonUUID(activity.personUUID);
                   count.setPersonDocumentId(activity.personDocumentId);
                   int fillOutId = activity.pendingCountP;
                   ((ConversionUtils) null).fillSurveyCount(count, fillOutId);
                   count.setFillOutCount(activity.retryCount);
                   PersonSurveyFillOutRepository encounterRepository = activity.viewModel.encounterRepository;
                   
                   ((MeterUtils) null).submitTask(encounterRepository, count, 3, encounterRepository.executor);
                   
                   // The editor is created before the try so the catch block can reuse it.
                   SharedPreferences.Editor editor = activity.preferences.edit();
                   try {
                      // Writes only when the stored float differs. With no stored value the 0.0
                      // default is compared, so a weight of exactly 0 is not written.
                      if(activity.preferences.getFloat("pref_currentPersonWeight", 0.0F) != weight.getWeight()) {
                         editor.putFloat("pref_currentPersonWeight", weight.getWeight());
                         editor.apply();
                      }
                   } catch(ClassCastException localClassCastException) {
                      Logger2.warn(localClassCastException, "Current person weight was previously saved as an int value. Proceeding to save it as a float value.");
                      editor.remove("pref_currentPersonWeight");
                      editor.putFloat("pref_currentPersonWeight", weight.getWeight());
                      editor.apply();
                   }
                   // The logout action runs only on this save path, after the measurement, survey,
                   // count and preference updates.
                   activity.loggingManager.execute(new LogoutActionListener(activity));
                } else {
                   // Reached when no earlier branch matched and there are no measurement records.
                   activity.runOnUiThread(new IxdadexScaleAlertRunnable(activity, R.string.ttl_act_weight_no_weight_data_available, R.string.msg_act_weight_no_weight_data_available));
                }
           }
        });
    }
    
    @Override
    public void onDataUpdated(final SessionValueKey key, final Object value) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                SessionCallbackHandler holder = SessionCallbackHandler.this;
                // Dispatch is by ordinal, so reordering the SessionValueKey constants changes
                // which setter each value reaches. A value of the wrong type throws
                // ClassCastException, a null in the numeric cases throws NullPointerException on
                // unboxing, and ordinals above 10 are ignored.
                switch (key.ordinal()) {
                    case 0: {
                        String v = (String)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setLocalName(v);
                        break;
                    }
                    case 1: {
                        Integer v = (Integer)value;
                        int intValue = v;
                        AppLog.debug(key.name() + " " + intValue);
                        holder.sessionData.setSequenceNumber(v);
                        break;
                    }
                    case 2: {
                        String v = (String)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setModelName(v);
                        break;
                    }
                    case 3: {
                        DeviceType v = (DeviceType)value;
                        AppLog.debug(key.name() + " " + v.name());
                        holder.sessionData.setDeviceType(v);
                        break;
                    }
                    // Sets the index and marks the user registered and not deleted;
                    // onSessionComplete reads the registered flag.
                    case 4: {
                        int v = (Integer)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setUserIndex(v);
                        holder.sessionData.setUserRegistered(true);
                        holder.sessionData.setUserDeleted(false);
                        break;
                    }
                    // Sets only the index and leaves the registered and deleted flags as they
                    // were.
                    case 5: {
                        int v = (Integer)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setUserIndex(v);
                        break;
                    }
                    // The reverse of case 4: sets the index and marks the user deleted and not
                    // registered.
                    case 6: {
                        int v = (Integer)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setUserIndex(v);
                        holder.sessionData.setUserRegistered(false);
                        holder.sessionData.setUserDeleted(true);
                        break;
                    }
                    case 7: {
                        Map v = (Map)value;
                        AppLog.debug(key.name() + " " + v.toString());
                        holder.sessionData.setUserData(v);
                        break;
                    }
                    case 8: {
                        long v = (Long)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setChangeIncrement(v);
                        break;
                    }
                    case 9: {
                        int v = (Integer)value;
                        AppLog.debug(key.name() + " " + v);
                        holder.sessionData.setErrorCode(v);
                        break;
                    }
                    case 10: {
                        // Stored as a raw list of records; onSessionComplete uses only its last
                        // element.
                        LinkedList v = (LinkedList)value;
                        AppLog.debug(key.name() + " " + v.toString());
                        holder.sessionData.setMeasurementRecords(v);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }
    
    @Override
    public void onReset() {
        // Entry is logged on the calling thread; the reset is forwarded later on the handler.
        AppLog.enter();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothScanner.ScaleEventListener listener = SessionCallbackHandler.this.listener;
                if (null != listener)
                    listener.onReset();
            }
        });
    }
    
    @Override
    public void onPairingEvent(final BleEvents.PairingEvent key) {
        AppLog.info(key.name());
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothScanner.ScaleEventListener listener = SessionCallbackHandler.this.listener;
                if (null != listener)
                    listener.onPairingEvent(key);
            }
        });
    }
    
    /**
     * Implemented by the host passed to the constructor. onSessionComplete casts it to
     * IxdadexActivity, so any other implementation fails there.
     */
    public interface ResultHost {

    }
}
