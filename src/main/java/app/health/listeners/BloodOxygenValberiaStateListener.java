/*
 * Maps connection state codes from the oximeter link onto the blood oxygen screen. Codes 0, 1 and
 * 4 and any unknown code run the same disconnect and refresh sequence. Codes 0 and 1 then show a
 * not-supported dialog, and unknown codes show a communication error dialog. Code 2 only logs, and
 * code 3 marks the screen as communicating, stops scanning and either starts a measurement or asks
 * the device for its status.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.R;
import com.lordalia.app.health.checkapp.activity.BloodOxygenPercentageValberiaActivity;

import app.ble.BleConnection;
import app.oximeter.callback.BleEvent;
import app.oximeter.callback.ConnectionListener;
import logging.Logger2;
import app.oximeter.OximeterConnector;
import app.pipeline.Link;

public final class BloodOxygenValberiaStateListener implements ConnectionListener {
    public final BloodOxygenPercentageValberiaActivity activity;

    public BloodOxygenValberiaStateListener(BloodOxygenPercentageValberiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionState(final int state) {
        BloodOxygenPercentageValberiaActivity localActivity = activity;
        int idx = BloodOxygenPercentageValberiaActivity.DEFAULT_INDEX;
        // States 0 and 1 share this branch: the screen state is rebuilt in the order shown, and
        // the dialog comes last.
        if (state == 0 || state == 1) {
            // Unable to connect to GATT Server.
            localActivity.refreshLatestMeasurement();
            localActivity.handleDisconnect();
            localActivity.refreshBindingState();
            localActivity.refreshConnectionState();
            localActivity.stopLoadingAnimation();
            localActivity.showErrorDialog(R.string.ttl_act_bopct_ble_oximeter_not_supported, R.string.msg_act_bopct_ble_oximeter_not_supported);
        } else if (state == 2) {
            Logger2.log("Android device is connecting to BLE device.");
        } else if (state == 3) {
            localActivity.communicating = true;
            // Posted to the UI thread because this callback may arrive on another thread.
            localActivity.runOnUiThread(new Link(activity, 4));
            // The device is already connected, so scanning is no longer needed.
            activity.stopScan();
            localActivity.communicating = true;
            localActivity.showStatusIcon(R.drawable.bluetooth_connected);

            // A pending measurement gets the start command right away. Otherwise the device's
            // status is requested through spo2Listener.
            if (activity.measuring) {
                activity.sendStartCommand();
            } else {
                OximeterConnector oximeterConnector = activity.bleManager;
                BleEvent eventListener = activity.spo2Listener;
                BleConnection connection = oximeterConnector.device;
                // A status request is only made when a connection object exists and its busy flag
                // is set. Otherwise the listener, if there is one, gets onError(0), and a null
                // listener means nothing happens.
                if (connection != null && connection.busy) {
                    connection.onStatus(eventListener);
                } else if (eventListener != null) {
                    eventListener.onError(0);
                }
            }
        } else if (state == 4) {
            // State 4 tears the screen down the same way as a failure but shows no dialog.
            localActivity.refreshLatestMeasurement();
            localActivity.handleDisconnect();
            localActivity.refreshBindingState();
            localActivity.refreshConnectionState();
            localActivity.stopLoadingAnimation();
        } else {
            // Every state code not handled above is treated as a communication error.
            localActivity.refreshLatestMeasurement();
            localActivity.handleDisconnect();
            localActivity.refreshBindingState();
            localActivity.refreshConnectionState();
            localActivity.stopLoadingAnimation();
            localActivity.showErrorDialog(R.string.ttl_act_bopct_ble_oximeter_comm_error, R.string.msg_act_bopct_ble_oximeter_comm_error);
        }
    }
}
