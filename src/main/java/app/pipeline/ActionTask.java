/*
 * Runs one deferred step chosen by an int action code against a target object, which run() casts
 * to the type that code expects. The steps include closing a camera adapter, resetting readouts
 * and buttons, reloading a day of electrocardiography measurements, showing error dialogs and
 * starting a tensiometer connection. Callers must pair each code with its matching target type, or
 * the cast throws ClassCastException when the task runs. Any code other than 0 to 13 falls to the
 * default branch, which treats the target as a SurveyDetailFragment. Tasks are posted to a
 * Handler, as CameraSession.close does with code 0.
 */
package app.pipeline;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageActivity;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageBiolightActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.BloodPressureTensiometerActivity;
import com.lordalia.app.health.checkapp.activity.TensiometerMessageHandler;
import com.lordalia.app.health.checkapp.activity.Covid19SurveysActivity;
import com.lordalia.app.health.checkapp.activity.ElectrocardiographyActivity;
import com.lordalia.app.health.checkapp.activity.GeolocationTestActivity;
import com.lordalia.app.health.checkapp.activity.GlucoseLevelActivity;
import com.lordalia.app.health.checkapp.activity.MiScaleActivity;
import com.lordalia.app.health.checkapp.activity.WeightDetailActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerProgrammedMeasurementsActivity;
import com.lordalia.app.health.checkapp.activity.WristTensiometerSettingsActivity;

import app.bluetooth3.BluetoothConnection;
import app.health.listeners.ButtonClickListener;
import app.health.listeners.DelayedConnectRunnable;
import app.health.listeners.DialogCancelListener2;
import logging.Logger2;
import app.meter.error.CommTimeoutException;
import app.meter.error.RetryLimitException;
import app.meter.error.UnsupportedMeterException;
import app.survey.SurveyDetailFragment;
import app.util4.DateUtils;

/**
 * Both fields are final and set once, so a task posted now still runs the step and target chosen
 * when it was built.
 */
public final class ActionTask implements Runnable {
    /** The action. */
    public final int action;

    /** The source. */
    public final Object target;

    /**
     * The arguments come target first and action second, the reverse of how run() reads them.
     */
    public ActionTask(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // The code is not range-checked: each case casts the target without an instanceof test, so
        // the caller alone ensures the types match.
        switch (this.action) {
            // Camera
            case 0:
                ((CameraSession) this.target).adapter.close();
                break;
            // BloodOxygenPercentage
            case 1: {
                // The real work is not done here but handed on as a PipelineTask with code 1.
                final BloodOxygenPercentageActivity _target = (BloodOxygenPercentageActivity) this.target;
                // The no-argument Handler binds to the looper of the calling thread, so the
                // PipelineTask runs on a later pass of that same thread's queue, not inline.
                new Handler().post(new PipelineTask(_target, 1));
                break;
            }
            // BloodOxygenPercentageBiolight
            case 2:
                ((BloodOxygenPercentageBiolightActivity) this.target).currentOxygenText.setText(String.valueOf(0));
                ((BloodOxygenPercentageBiolightActivity) this.target).currentHeartRateText.setText(String.valueOf(0));
                break;
            // BloodPressureIxdadexTensiometer
            case 3:
                ((BloodPressureIxdadexTensiometerActivity) this.target).startSyncButton.setEnabled(true);
                break;
            // BloodPressureTensiometerActivity
            case 4: {
                // This case runs on its own thread, which explains the Looper.prepare and
                // Looper.loop pair around it.
                final BloodPressureTensiometerActivity _target = (BloodPressureTensiometerActivity) this.target;
                // Gives this thread a message queue so that the Handler created for the delayed
                // connect below has a looper to post to.
                Looper.prepare();
                try {
                    // Message 1 reaches the communication handler before any transport is chosen,
                    // so the handler is told of the attempt even if setup then fails.
                    _target.communicationHandler.sendEmptyMessage(1);
                    // measurementType selects the transport by string; equals is called on the
                    // literals, so a null type does not throw and, like any unknown value, takes
                    // the final else, the Bluetooth LE path.
                    if ("PL2303_TRANSFER_TYPE".equals(_target.measurementType)) {
                        Logger2.info("Transfer type for PL2303 connection set.");
                    } else if ("TypeOne".equals(_target.measurementType)) {
                        Logger2.info("Classic Bluetooth transfer type set.");
                    } else {
                        Logger2.info("Bluetooth LE transfer type set.");
                        // In taidocMode the order matters: Bluetooth is set up and the pairing
                        // address stored first, then the listener is attached before leListen, so
                        // callbacks from the LE scan reach connectionListener.
                        if (_target.taidocMode) {
                            _target.initBluetooth();
                            _target.configureBluetoothPairing(); // the stored address is the one the LE scan connects to
                            final BluetoothConnection connection = _target.tensiometerConnection;
                            connection.listener = _target.connectionListener;
                            _target.listening = true;
                            // leListen is called only when the connection reports state 0; in any
                            // other state the connection is left as it is, though the delayed
                            // connect is still scheduled.
                            if (connection.getState() == 0) {
                                _target.tensiometerConnection.leListen();
                                Logger2.debug("Entered into listening mode with Taidoc mode as true.");
                            }
                            // Schedules a DelayedConnectRunnable 10000 ms later on this thread's
                            // looper, passing the same 10000 to it; it can only run because
                            // Looper.loop below keeps the queue going.
                            new Handler().postDelayed(new DelayedConnectRunnable(_target, 10000, 1), 10000);
                        } else if (_target.tensiometerConnection.getState() == 0) {
                            // Without taidocMode, plain listen is used instead of leListen, and
                            // neither the listener nor the listening flag is touched.
                            _target.tensiometerConnection.listen();
                            Logger2.debug("Entered into listening mode with Taidoc mode as false.");
                        }
                    }
                } catch (CommTimeoutException e) {
                    // Each failure becomes one handler message: a timeout sends 2, an unsupported
                    // meter sends 9, and the retry limit sends 10 for the serial type or 9
                    // otherwise. The log lines give the state each message stands for.
                    Logger2.error(e, "Communication timeout limit exceeded.");
                    Logger2.info("Sending Connection Failed State message to Taidoc Tensiometer Communication handler.");
                    _target.communicationHandler.sendEmptyMessage(2);
                } catch (UnsupportedMeterException e) {
                    Logger2.error(e, "An error occurred while connecting to tensiometer.");
                    Logger2.info("Sending Meter Not Supported State message to Taidoc Tensiometer Communication handler.");
                    _target.communicationHandler.sendEmptyMessage(9);
                } catch (RetryLimitException e) {
                    Logger2.error(e, "Retry times limit exceeded.");
                    // The retry-limit case alone depends on transport, so the serial type reports
                    // its port as not connected rather than the meter as unsupported.
                    if ("PL2303_TRANSFER_TYPE".equals(_target.measurementType)) {
                        Logger2.info("Sending Serial Port Not Connected State message to Taidoc Tensiometer Communication handler.");
                        _target.communicationHandler.sendEmptyMessage(10);
                    } else {
                        Logger2.info("Sending Meter Not Supported State message to Taidoc Tensiometer Communication handler.");
                        _target.communicationHandler.sendEmptyMessage(9);
                    }
                } finally {
                    // Runs after success or any caught failure, but only for the serial and
                    // classic types; the LE path never sends message 3 from here.
                    if ("TypeOne".equals(_target.measurementType) || "PL2303_TRANSFER_TYPE".equals(_target.measurementType)) {
                        _target.communicationHandler.sendEmptyMessage(3);
                    }
                }
                // Looper.loop blocks, handling this thread's messages until the looper is quit, so
                // the break below is reached only after that.
                Looper.loop();
                break;
            }
            // Here the target is a TensiometerMessageHandler rather than an activity, and both
            // buttons are re-enabled on its owner.
            case 5: {
                final TensiometerMessageHandler handler =
                        (TensiometerMessageHandler) this.target;
                handler.owner.startDataSyncButton.setEnabled(true);
                handler.owner.startMeasurementButton.setEnabled(true);
                break;
            }
            case 6:
                ((Covid19SurveysActivity) this.target).surveyList.setVisibility(View.VISIBLE);
                break;
            // Resets the range to the whole day of pickerDate: startDate is the start of that day
            // and endDate its end, and both labels are refreshed before the reload.
            case 7: {
                final ElectrocardiographyActivity _target = (ElectrocardiographyActivity) this.target;
                _target.startDate = DateUtils.startOfDay(_target.pickerDate);
                _target.endDate = DateUtils.endOfDay(_target.pickerDate);
                _target.setStartDateText(_target.startDate);
                _target.setEndDateText(_target.endDate);
                // The observer is detached before loadMeasurements and attached again after it, so
                // it is not registered while the new range is being loaded.
                _target.viewModel.electrocardiographMeasurements.removeObserver(_target.measurementsObserver);
                _target.viewModel.loadMeasurements(_target.startDate, _target.endDate);
                _target.viewModel.electrocardiographMeasurements.observe(_target, _target.measurementsObserver);
                // The loading indicator is hidden as soon as the load has been requested; this
                // step does not wait for the observer to receive data.
                _target.hideLoadingIndicator();
                break;
            }
            // Only disables the start button; nothing in this task enables it again.
            case 8:
                ((GeolocationTestActivity) this.target).startButton.setEnabled(false);
                break;
            case 9:
                ((GlucoseLevelActivity) this.target).syncButton.setEnabled(true);
                break;
            // Clears the comparison with a previous weighing: the date shows the "not available"
            // label, each delta the short form, and each trend icon ic_remove.
            case 10: {
                final MiScaleActivity _target = (MiScaleActivity) this.target;
                _target.previousMeasurementDateText.setText(_target.getString(R.string.lbl_not_available));
                _target.latestWeightDeltaText.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.latestBmiDeltaText.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.latestBodyFatRateDeltaText.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.latestWeightDeltaState.setImageResource(R.drawable.ic_remove);
                _target.latestBmiDeltaState.setImageResource(R.drawable.ic_remove);
                _target.latestBodyFatRateDeltaState.setImageResource(R.drawable.ic_remove);
                break;
            }
            // Sets every body-composition field to the short "not available" label; only the
            // measurement date uses the long label, inserted into its formatted string.
            case 11: {
                final WeightDetailActivity _target = (WeightDetailActivity) this.target;
                _target.measurementDate.setText(_target.getString(R.string.lbl_measurement_date,
                        _target.getString(R.string.lbl_not_available)));
                _target.weight.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyMassIndex.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyFatRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.visceralFatRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyWaterRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.muscleRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.muscleMass.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.boneMass.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.proteinRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.basalMetabolicRate.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyAge.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyFatMass.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.bodyWaterMass.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.subcutaneousFat.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.proteinMass.setText(_target.getString(R.string.lbl_not_available_contraction));
                _target.standardBodyWeight.setText(_target.getString(R.string.lbl_not_available_contraction));
                break;
            }
            // Shows an error dialog built on the activity as context; its single OK button uses
            // the shared PROGRAMMED_MEASUREMENTS_IGNORE listener.
            case 12: {
                final WristTensiometerProgrammedMeasurementsActivity _target =
                        (WristTensiometerProgrammedMeasurementsActivity) this.target;
                // Create an instance of AlertDialog Builder
                final AlertDialog.Builder builder = new AlertDialog.Builder(_target);
                // Set the title and message of the dialog
                builder.setTitle(R.string.ttl_act_bpwt_tensiometer_measurement_error);
                builder.setMessage(R.string.msg_act_bpwt_measurement_error_battery_low);
                builder.setPositiveButton(R.string.lbl_ok, DialogCancelListener2.PROGRAMMED_MEASUREMENTS_IGNORE);
                final AlertDialog alertDialog = builder.create();
                // Show the Alert Dialog box
                alertDialog.show();
                break;
            }
            // Same dialog pattern as case 12, but for an unknown device response, with the
            // ignoreWristListener on OK.
            case 13: {
                final WristTensiometerSettingsActivity _target = (WristTensiometerSettingsActivity) this.target;
                // Create an instance of AlertDialog Builder
                final AlertDialog.Builder builder = new AlertDialog.Builder(_target);
                // Set the title and message of the dialog
                builder.setTitle(R.string.ttl_ble_device_unknown_response);
                builder.setMessage(R.string.msg_act_bpwt_ble_tensiometer_unknown_response);
                builder.setPositiveButton(R.string.lbl_ok, ButtonClickListener.ignoreWristListener);
                final AlertDialog alertDialog = builder.create();
                // Show the Alert Dialog box
                alertDialog.show();
                break;
            }
            // SurveyDetailFragment
            default: {
                // Catches every code not listed, including negatives, and stops and hides the
                // shimmer placeholder on the fragment.
                final SurveyDetailFragment _target = (SurveyDetailFragment) this.target;
                _target.shimmerViewContainer.stopShimmer();
                _target.shimmerViewContainer.setVisibility(View.GONE);
                break;
            }
        } // switch
    }
}
