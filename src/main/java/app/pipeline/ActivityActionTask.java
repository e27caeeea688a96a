/*
 * Carries out one of several fixed operations, chosen by the integer action code, on an untyped
 * target that run() casts to the type that code expects. A caller must pair each code with a
 * matching target, or run() throws ClassCastException. Codes 1 to 3, 5 to 8 and any code outside 0
 * to 9 only change views, which Android allows only on the thread that owns them, so those codes
 * need to run on that thread. Code 0 advances a face-scan state. Code 4 tears down a blood
 * pressure meter connection on a thread it turns into a looper thread. Code 9 decides which screen
 * a launch opens.
 */
package app.pipeline;

import android.view.View;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import app.bluetooth3.BluetoothConnection;
import app.device.MeterRootHelper;
import app.meter.command.MeterCommand;
import app.survey.SurveyStepFragment;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.TensiometerMessageHandler;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyDetailActivity;
import com.lordalia.app.health.checkapp.activity.EndpointSelectionActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.SplashActivity;

import timber.log.Timber;

import java.text.ParseException;
import java.util.Objects;

/**
 * Activity action task.
 *
 */
public final class ActivityActionTask implements Runnable {

    /**
     * Action to perform.
     */
    public final int action;

    /**
     * Target to perform action on.
     */
    public final Object activity;

    /**
     * Activity action task constructor.
     *
     * @param activity Target to perform action on.
     * @param action Action to perform.
     */
    public ActivityActionTask(Object activity, int action) {
        // Both values are stored unchecked; a target of the wrong type for the action only fails
        // when run() casts it.
        this.action = action;
        this.activity = activity;
    }

    /**
     * Each call performs exactly one action, fixed at construction because both fields are final.
     */
    @Override
    public final void run() {
        // Each case casts activity once and uses only that target; the break after each case keeps
        // one action from falling into the next.
        switch (action) {
            case 0:
                // Only state 2 moves to 3; any other state is left as it is, so running this task
                // again changes nothing. Example: state 2 becomes 3, while state 4 stays 4.
                FaceScanPipeline faceScanPipeline = (FaceScanPipeline) activity;
                if (faceScanPipeline.state == 2) {
                    faceScanPipeline.state = 3;
                }

                break;
            // Case 1 re-enables an oximeter start button, while cases 2 and 3 disable the start
            // button of a second oximeter and the sync button of a second tensiometer.
            case 1:
                ((BloodOxygenPercentageBiolightActivity) this.activity).startButton.setEnabled(true);

                break;
            case 2:
                ((BloodOxygenPercentageValberiaActivity) this.activity).startBopmButton.setEnabled(false);

                break;
            case 3:
                ((BloodPressureIxdadexTensiometerActivity) this.activity).startSyncButton.setEnabled(false);

                break;
            case 4:
                BloodPressureTensiometerActivity bPTensiometerActivity = (BloodPressureTensiometerActivity) this.activity;
                int NO_FLAGS = BloodPressureTensiometerActivity.NO_FLAGS;
                // Fails with NullPointerException at once when the target is null, before
                // Looper.prepare() has changed the thread.
                Objects.requireNonNull(bPTensiometerActivity);
                // Looper.prepare() throws if the current thread already has a looper, so this
                // action must run on a thread without one, never the main thread; the looper
                // created here is the one Looper.loop() runs below.
                Looper.prepare();
                try {
                    MeterCommand meterCommand = bPTensiometerActivity.tensiometerDevice;
                    // The unit is reset only when a device object exists; a null device goes
                    // straight to disconnecting.
                    if (meterCommand != null)
                        meterCommand.setUnit(0);

                    // On the first load the connection's listener is cleared before the LE
                    // disconnect, and only the LE link is closed; otherwise disconnect() and then
                    // disconnectLe() are both called, in that order.
                    if (bPTensiometerActivity.firstLoad) {
                        BluetoothConnection bluetoothConnection = bPTensiometerActivity.tensiometerConnection;
                        bluetoothConnection.listener = null;
                        bluetoothConnection.disconnectLe();
                    } else {
                        bPTensiometerActivity.tensiometerConnection.disconnect();

                        bPTensiometerActivity.tensiometerConnection.disconnectLe();
                    }

                    // The UI follow-up, ActivityUiTask with code 2, is handed to the activity's UI
                    // thread because this thread may not touch views.
                    bPTensiometerActivity.runOnUiThread(new ActivityUiTask(bPTensiometerActivity, 2));

                } catch (Exception ex) {

                    // Any failure while resetting or disconnecting is logged and swallowed, so the
                    // steps after the try still run.
                    Timber.e(ex, "An error occurred while trying to disconnect tensiometer.");
                }

                // Cleared outside the try, so the activity is marked as no longer communicating
                // whether or not the disconnect succeeded.
                bPTensiometerActivity.communicating = false;
                // Looper.loop() handles this thread's messages until its looper quits, so run()
                // does not reach the break before then.
                Looper.loop();

                break;
            case 5:
                TensiometerMessageHandler tensiometerMsgHandler = (TensiometerMessageHandler) this.activity;
                // The handler holds no views itself; all three updates go to its owner, showing
                // the disconnected icon and enabling both the measurement and data sync buttons
                // again.
                tensiometerMsgHandler.owner.connStateIcon.setImageResource(R.drawable.bluetooth_disconnected);
                tensiometerMsgHandler.owner.startMeasurementButton.setEnabled(true);
                tensiometerMsgHandler.owner.startDataSyncButton.setEnabled(true);

                break;
            case 6:
                ElectrocardiographyActivity activity1 = (ElectrocardiographyActivity) this.activity;
                // Stops the shimmer animation before hiding it; INVISIBLE keeps the view's space
                // in the layout, unlike GONE in case 7, which removes it.
                activity1.loadingShimmer.stopShimmer();
                activity1.loadingShimmer.setVisibility(View.INVISIBLE);

                break;
            case 7:
                ((ElectrocardiographyDetailActivity) this.activity).generatingPdfLayout.setVisibility(View.GONE);

                break;
            case 8:
                MiScaleActivity miScaleActivity = (MiScaleActivity) this.activity;
                // Resets every latest-measurement label to a not-available text; the date label
                // formats its template with the long not-available string, while weight, BMI and
                // body fat get the short form.
                miScaleActivity.latestMeasurementDateText.setText(miScaleActivity.getString(R.string.lbl_latest_measurement, miScaleActivity.getString(R.string.lbl_not_available)));
                miScaleActivity.latestWeightText.setText(miScaleActivity.getString(R.string.lbl_not_available_contraction));
                miScaleActivity.latestBmiText.setText(miScaleActivity.getString(R.string.lbl_not_available_contraction));
                miScaleActivity.latestBodyFatPercentageText.setText(miScaleActivity.getString(R.string.lbl_not_available_contraction));

                break;
            case 9:
                SplashActivity splashActivity = (SplashActivity) this.activity;

                int DEFAULT = SplashActivity.defaultIndex;
                Objects.requireNonNull(splashActivity);

                // Either root check reporting true is enough to refuse the launch; both must
                // report false for the routing below to run.
                if (!MeterRootHelper.isDeviceRooted() && !MeterRootHelper.checkRootIndicators(splashActivity)) {
                    // Without a stored endpoint URL the user is sent to endpoint selection before
                    // any session or agreement flag is read.
                    if (splashActivity.prefs.contains("pref_selectedEndpointURL")) {
                        boolean sessionOn = splashActivity.prefs.getBoolean("pref_currentPersonSessionOn", false);
                        boolean hasAgreedToTACs = splashActivity.prefs.getBoolean("pref_currentPersonHasAgreedToTACs", false);
                        // A running session and agreement to the terms are both required; if
                        // either flag is missing or false, the login screen opens instead.
                        if (sessionOn && hasAgreedToTACs) {
                            int timeoutMinutes;
                            long nowMinutes2;

                            // The pending flows are checked in a fixed priority order. The first
                            // flag that is set starts its flow and returns, so only one flow
                            // starts per launch, and requestLogin() runs only when no flag is
                            // set.
                            try {
                                if (splashActivity.prefs.getBoolean("pref_covid19TrackingSurveyMandatoryFillOutEnabled", false)) {
                                    // A timed flow opens only while the value getElapsedMinutes
                                    // returns for its datetime key stays within the timeout, which
                                    // defaults to 30 when none is stored. Example: 30 with a
                                    // timeout of 30 opens the survey, since the test is <=, while
                                    // 45 removes the flag and its datetime and opens the main
                                    // activity, so the expired flow is not offered on the next
                                    // launch.
                                    timeoutMinutes = splashActivity.prefs.getInt("pref_covid19TrackingSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
                                    nowMinutes2 = splashActivity.getElapsedMinutes("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
                                    if (nowMinutes2 <= timeoutMinutes)
                                        splashActivity.openMandatorySurvey(14);
                                    else {
                                        // Both the flag and its datetime key are removed with
                                        // apply(), which saves in the background, before the main
                                        // activity opens.
                                        SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                        editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabled");
                                        editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
                                        editor.apply();
                                        splashActivity.openMainActivity();
                                    }

                                    return;
                                }
                                // Same timed pattern as above with its own keys, opening the
                                // mandatory survey with code 24 instead of 14.
                                if (splashActivity.prefs.getBoolean("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled", false)) {
                                    timeoutMinutes = splashActivity.prefs.getInt("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledTimeoutMinutes", 30);
                                    nowMinutes2 = splashActivity.getElapsedMinutes("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
                                    if (nowMinutes2 <= timeoutMinutes)
                                        splashActivity.openMandatorySurvey(24);
                                    else {
                                        SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                        editor.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled");
                                        editor.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
                                        editor.apply();
                                        splashActivity.openMainActivity();
                                    }

                                    return;
                                }
                                // These device flags have no timeout check: a set flag opens its
                                // measurement screen directly and stays set here.
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMBraceletCKEnabled", false)) {
                                    splashActivity.openBraceletBloodPressure();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMBTTensiometerEnabled", false)) {
                                    splashActivity.openTensiometer();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMBLETensiometerEnabled", false)) {
                                    splashActivity.openBleTensiometer();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMBLEWristTensiometerEnabled", false)) {
                                    splashActivity.openWristTensiometer();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMIxdadexTensiometerEnabled", false)) {
                                    splashActivity.openIxdadexTensiometer();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBPMSurveyEnabled", false)) {
                                    timeoutMinutes = splashActivity.prefs.getInt("pref_2ndBPMEnabledTimeoutMinutes", 30);
                                    // The elapsed value comes from getBpElapsedMinutes() rather
                                    // than from a key passed to getElapsedMinutes, yet expiry
                                    // still removes pref_2ndBPMEnabledDatetime together with the
                                    // survey flag.
                                    nowMinutes2 = splashActivity.getBpElapsedMinutes();
                                    if (nowMinutes2 <= timeoutMinutes)
                                        splashActivity.openSurveyDetail(2);
                                    else {
                                        SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                        editor.remove("pref_2ndBPMSurveyEnabled");
                                        editor.remove("pref_2ndBPMEnabledDatetime");
                                        editor.apply();
                                        splashActivity.openMainActivity();
                                    }

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndGLMEnabled", false)) {
                                    splashActivity.openGlucoseLevel();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndGLMSurveyEnabled", false)) {
                                    timeoutMinutes = splashActivity.prefs.getInt("pref_2ndGLMEnabledTimeoutMinutes", 30);
                                    nowMinutes2 = splashActivity.getElapsedMinutes("pref_2ndGLMEnabledDatetime");
                                    if (nowMinutes2 <= timeoutMinutes)
                                        splashActivity.openSurveyDetail(4);
                                    else {
                                        SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                        editor.remove("pref_2ndGLMSurveyEnabled");
                                        editor.remove("pref_2ndGLMEnabledDatetime");
                                        editor.apply();
                                        splashActivity.openMainActivity();
                                    }

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBOPMEnabled", false)) {
                                    splashActivity.openOximeter();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBOPBLMEnabled", false)) {
                                    splashActivity.openBiolightOximeter();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBOPCTMEnabled", false)) {
                                    splashActivity.openValberiaOximeter();

                                    return;
                                }
                                if (splashActivity.prefs.getBoolean("pref_2ndBOPMSurveyEnabled", false)) {
                                    timeoutMinutes = splashActivity.prefs.getInt("pref_2ndBOPMEnabledTimeoutMinutes", 30);
                                    // As with the blood pressure survey, the elapsed value comes
                                    // from a dedicated method, getBopElapsedMinutes(), and expiry
                                    // removes pref_2ndBOPMEnabledDatetime.
                                    nowMinutes2 = splashActivity.getBopElapsedMinutes();
                                    if (nowMinutes2 <= timeoutMinutes)
                                        splashActivity.openSurveyDetail(7);
                                    else {
                                        SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                        editor.remove("pref_2ndBOPMSurveyEnabled");
                                        editor.remove("pref_2ndBOPMEnabledDatetime");
                                        editor.apply();
                                        splashActivity.openMainActivity();
                                    }

                                    return;
                                }
                                splashActivity.requestLogin();
                            } catch (ParseException ex) {

                                // Java allows this catch only because a call in the try declares
                                // ParseException. On that failure the flags and datetime keys
                                // named below, including the pref_2ndWM pair, are removed one
                                // editor per pair, and the main activity opens instead of any
                                // flow.
                                Timber.e(ex, "An error occurred while trying to parse mandatory 2nd measurement enabled datetime. Disabling enabled 2nd measurements and starting Main Activity.");
                                SharedPreferences.Editor editor = splashActivity.prefs.edit();
                                editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabled");
                                editor.remove("pref_covid19TrackingSurveyMandatoryFillOutEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabled");
                                editor.remove("pref_epilespsySeizureDescriptionSurveyMandatoryFillOutEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMBraceletCKEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMBTTensiometerEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMBLETensiometerEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMBLEWristTensiometerEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMIxdadexTensiometerEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBPMSurveyEnabled");
                                editor.remove("pref_2ndBPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndGLMEnabled");
                                editor.remove("pref_2ndGLMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndGLMSurveyEnabled");
                                editor.remove("pref_2ndGLMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBOPMEnabled");
                                editor.remove("pref_2ndBOPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBOPBLMEnabled");
                                editor.remove("pref_2ndBOPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndBOPMSurveyEnabled");
                                editor.remove("pref_2ndBOPMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndWMEnabled");
                                editor.remove("pref_2ndWMEnabledDatetime");
                                editor.apply();
                                editor = splashActivity.prefs.edit();
                                editor.remove("pref_2ndWMSurveyEnabled");
                                editor.remove("pref_2ndWMEnabledDatetime");
                                editor.apply();
                                splashActivity.openMainActivity();
                            }
                        } else {
                            // Starting the next activity and then finishing this one takes the
                            // splash screen off the back stack, so Back does not return to it.
                            splashActivity.startActivity(new Intent(splashActivity, LoginActivity.class));
                            splashActivity.finish();
                        }
                    } else {
                        splashActivity.startActivity(new Intent(splashActivity, EndpointSelectionActivity.class));
                        splashActivity.finish();
                    }
                } else {
                    // On a rooted device all stored preferences are wiped; commit() writes them
                    // synchronously before finish(), unlike the apply() calls elsewhere, which
                    // write in the background.
                    Toast.makeText(splashActivity, R.string.msg_rooted_device_detected, Toast.LENGTH_LONG).show();
                    SharedPreferences.Editor editor = splashActivity.prefs.edit();
                    editor.clear();
                    editor.commit();
                    splashActivity.finish();
                }

                break;
            default:

                // Any action outside 0 to 9, negative values included, lands here and must carry a
                // SurveyStepFragment target; its shimmer is stopped and removed from the layout
                // with GONE.
                SurveyStepFragment surveyStepFragment = (SurveyStepFragment) this.activity;
                int DEFAULT_VALUE = SurveyStepFragment.DEFAULT_VALUE;
                surveyStepFragment.shimmerViewContainer.stopShimmer();
                surveyStepFragment.shimmerViewContainer.setVisibility(View.GONE);
        }
    }
}
