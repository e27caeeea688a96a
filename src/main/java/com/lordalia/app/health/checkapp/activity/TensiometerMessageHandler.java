/*
 * Handles numbered messages about the tensiometer link for one BloodPressureTensiometerActivity,
 * whose public fields it reads and writes. Codes 2, 4 and 9 end the session with a not-available
 * toast, 3 posts a connected-state task, and 11 opens a GATT connection to the connection's
 * connected address. Code 5 does the main work. It aligns the device clock, then either sends the
 * measurement command (when owner.measuring is true) or downloads every stored record. Each
 * blood-pressure record is saved through the activity. owner.tensiometerDevice must already be
 * detected before code 5 arrives.
 */
package com.lordalia.app.health.checkapp.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.bluetooth3.BluetoothConnection;
import camera.EcgParamCodes;
import app.meter.error.DeviceSearchException;
import app.meter.error.MeterCommunicationException;
import app.health.listeners.UiUpdateRunnable;
import logging.Logger2;
import app.pipeline.ActionTask;
import app.pipeline.ActivityActionTask;
import pipeline.ConnectedStateTask;
import app.pipeline.Link;
import response.BloodPressureReading;
import response.MeterResponse;
import model.UserType;

import com.lordalia.app.health.checkapp.R;

import java.util.Date;

/**
 * Handles messages of the communication with the tensiometer
 */
public class TensiometerMessageHandler extends Handler {
	public final BloodPressureTensiometerActivity owner;

	public TensiometerMessageHandler(BloodPressureTensiometerActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(final Message msg) {
		// Every record read in case 5 is made for this user type.
		UserType user;
		user = UserType.CurrentUser;

		Logger2.info("Tensiometer message received. Code: %d.", msg.what);

		int what = msg.what;

		switch (what) {
			case 1: // Initializing outgoing connection
				Logger2.info("Connecting to tensiometer. State: CONNECTING.");

				break;
			case 2: // Connection failed
				Logger2.warn("Connection with tensiometer failed. State: CONNECT FAIL.");

				// The UI update is posted before the toast, so the interface is restored even
				// though the sync is abandoned.
				this.owner.runOnUiThread(
					new UiUpdateRunnable(this, 3));

				// Abort data sync
				this.owner.showToast(R.string.msg_act_bpt_ble_tensiometer_not_available, Toast.LENGTH_SHORT);

				break;
			case 3: // Connection done
				Logger2.info("Connected to tensiometer. State: CONNECT DONE.");
				this.owner.runOnUiThread(
					new ConnectedStateTask(this, 6));

				break;
			case 4: // No connection
				Logger2.info("State reserved for PL2303 communication received. State: CONNECT NONE.");

				this.owner.runOnUiThread(new UiUpdateRunnable(this, 3));

				// Abort data sync
				this.owner.showToast(R.string.msg_act_bpt_ble_tensiometer_not_available, Toast.LENGTH_SHORT);

				break;
			case 5: { // Meter connected
				Logger2.info("Tensiometer connected successfully. State: CONNECT METER SUCCESS.");
				Logger2.info("Checking tensiometer date.");
				Date today = new Date();

				try {
					// The clocks are compared to the millisecond, so any difference rewrites the
					// device date. A failure is only logged and the session goes on.
					Date deviceDate = this.owner.tensiometerDevice.readSystemClock().timestamp;

					// Check tensiometer date and set today date as needed
					if (today.getTime() != deviceDate.getTime()) {
						// Set current date
						Logger2.info("Setting tensiometer date.");

						this.owner.tensiometerDevice.setSystemDate(today);
					} else {
						// Date is already correct
						Logger2.info("Tensiometer date not set.");
					}
				} catch (Exception e) {
					Logger2.error(e, "Tensiometer date could not be set.");
				}

				int recordCount;

				// Check if measurement or data sync is running
				if (this.owner.measuring) {
					// Send the measurement command with this handler as response callback
					BluetoothConnection connection = this.owner.tensiometerConnection;
					// The callback wrapping this handler is set as connection.protocol before the
					// fixed seven-value command is written. The break then skips the record
					// download, so a measurement never reads stored records here.
					HandlerReferenceHolder callback = new HandlerReferenceHolder(this);

					try {
						connection.protocol = callback;
						connection.writeCommand(new int[]{81, 67, 0, 0, 0, 0, 163});
						break;
					} catch (MeterCommunicationException e) {
						throw new MeterCommunicationException();
					}
				}

				try {
					// Get records from tensiometer and save them in database
					recordCount = this.owner.tensiometerDevice.readRecord(user).count;

					if (recordCount > 0) {
						// Download all records from tensiometer
						for (int i = 0; i < recordCount; i++) {
							// With a count of 3, indexes 0, 1 and 2 are read. Records that are not
							// blood-pressure readings are skipped but still counted.
							MeterResponse record = this.owner.tensiometerDevice.readMeasurement(i, user);

							// Check if it is really blood pressure record
							if (record instanceof BloodPressureReading) {
								BloodPressureReading bloodPressureRecord = (BloodPressureReading) record;
								int systolicPressure = bloodPressureRecord.systolic;
								int diastolicPressure = bloodPressureRecord.diastolic;
								int hearbeatRate = bloodPressureRecord.heartRate;
								Date unixTime = bloodPressureRecord.timestamp;

								Logger2.info(
										"Blood pressure record: {systolicPressure: %d, diastolicPressure: %d, hearbeatRate: %d, irregularHeartbeat: %d, unixTime: %d}.",
										systolicPressure,
										diastolicPressure,
										hearbeatRate,
										EcgParamCodes.describeIrregular(bloodPressureRecord.irregular),
										unixTime.getTime());

								// Save new blood pressure record
								BloodPressureTensiometerActivity.saveMeasurement(this.owner, unixTime,
										systolicPressure,
										diastolicPressure,
										hearbeatRate);
							}
						}

						// Sent only after every record has been read and saved without an
						// exception.
						this.owner.tensiometerDevice.sendFlagCommand(user);

						// Communication finished
						this.owner.communicating = false;

						this.owner.onConnectionStopped();

						// Inform user about successful data sync
						this.owner.showDialog(
							R.string.ttl_ble_device_sync_success,
							R.string.msg_act_bpt_ble_tensiometer_sync_success);

						this.owner.runOnUiThread(
							new ActionTask(this,5));
					} else {
						this.owner.onConnectionStopped();

						// Inform user about no data
						this.owner.showDialog(
							R.string.ttl_ble_device_no_data,
							R.string.msg_act_bpt_ble_tensiometer_no_data);

						this.owner.runOnUiThread(
							new Link(this, 7));
					}

					// A new sync thread is started after both the data and no-data paths, and
					// after errors in the catch below.
					BloodPressureTensiometerActivity.startSyncThread(this.owner);
				} catch (Exception e) {
					// Any failure while reading or saving records lands here: the progress is
					// hidden and an error dialog is shown.
					Logger2.error(e, "An error occurred while trying to synchronize data from tensiometer.");

					this.owner.onConnectionStopped();

					// Inform user about error
					this.owner.showDialog(
							R.string.ttl_act_bpt_ble_tensiometer_comm_error,
							R.string.msg_act_bpt_ble_tensiometer_comm_error);

					BloodPressureTensiometerActivity.startSyncThread(this.owner);
				}
				break;
			}
			case 7:
				Logger2.info("Check Bluetooth tensiometer distance in meters message received. State: CHECK METER BT DISTANCE.");
				break;
			case 8:
				Logger2.info("Check Bluetooth tensiometer distance in meters command failed. State: CHECK METER BT DISTANCE FAIL.");
				break;
			case 9: {
				Logger2.warn("Communication with tensiometer failed. State: NOT SUPPORT METER.");

				this.owner.runOnUiThread(
					new ActivityActionTask(this, 5));

				// An unsupported meter ends the session like an error: UI task, hidden progress, a
				// new sync thread, then a toast.
				this.owner.onConnectionStopped();

				BloodPressureTensiometerActivity.startSyncThread(this.owner);

				// Abort data sync
				this.owner.showToast(R.string.msg_act_bpt_ble_tensiometer_not_available, Toast.LENGTH_SHORT);
				break;
			}
			case 10:
				Logger2.info("Serial port not connected message received. State: NOT CONNECT SERIAL PORT.");
				break;
			case 11: { // Device scanned
				Logger2.info("Tensiometer successfully scanned. State: SCANNED DEVICE.");

				// Connect to tensiometer
				String connectedAddress = this.owner.tensiometerConnection.connectedAddress;

				BluetoothDevice bluetoothDevice;

				try {
					// The default adapter is enabled first. getRemoteDevice accepts only
					// upper-case addresses, hence toUpperCase. Any failure, including a null
					// connected address, becomes a DeviceSearchException that is not caught in
					// this handler.
					BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					bluetoothAdapter.enable();

					// Get remote Bluetooth device
					bluetoothDevice = bluetoothAdapter.getRemoteDevice(connectedAddress.toUpperCase());
				} catch (Exception e) {
					Log.e("BluetoothUtil", "Search remote Bluetooth device fail.", e);
					throw new DeviceSearchException("Search remote Bluetooth device fail.");
				}

				// The GATT connection is opened with the application context, so it does not
				// depend on the activity's own context.
				this.owner.tensiometerConnection.connectGatt(this.owner.getApplicationContext(), bluetoothDevice);

				break;
			}
			default:
				Logger2.warn("Unexpected message code for communication handler received. Code: %d.", what);

				break;
		}
	}
}
