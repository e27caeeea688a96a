/*
 * Runs a bound Android service that connects to a bracelet over Bluetooth LE, rebuilds the
 * bracelet's notification fragments into framed packets, and turns those packets into step, sleep,
 * heart rate, blood pressure and device-capability data. connectDevice starts a connection, and
 * GattCallback then drives a fixed sequence: service discovery, notification setup on up to three
 * services, then configuration tasks posted to the shared handler. Incoming bytes go from
 * onCharacteristicChanged through the receiveState reassembly into a dispatch on packet byte 10,
 * which updates DeviceSettings preferences, CommandCodes storage and DataListener callbacks.
 * Outgoing frames go through writeBytes in 20-byte chunks, and PhoneStateReceiver uses that path
 * to send caller names to the bracelet. Most state is held in public fields shared with the helper
 * tasks and handler that receive this instance.
 */
package com.melrenia.zhbraceletsdk.service;

import app.device.EnumNames;
import app.device.MeterProtocol;
import app.device.MeterRootHelper;
import app.device.MeterUtils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import bracelet.BraceletCommands;
import bracelet.DeviceSettings;
import bracelet.SendCalibrationTask;
import bracelet.SendConfigTask;
import bracelet.SendLanguageTask;
import bracelet.SendUserInfoTask;
import bracelet.ServiceHandler;
import bracelet.StopScanConnectTask;
import bracelet.SyncTimeTask;

import common.CommandCodes;

import model.BloodPressureData;
import model.SleepData;
import model.TimeRange;

import listener.BraceletConnectionListener;
import listener.DataListener;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * The nested callback, binder and receiver classes are inner classes, so they read and write this
 * instance's fields directly rather than through parameters.
 */
@SuppressLint("DefaultLocale")
/**
 * Service for managing connection and data communication with a GATT server
 * hosted on a given Bluetooth LE device.
 */

public class BraceletService extends Service {
	/**
	 * Assigned only when discovery finds a matching UUID, so they stay null before the first
	 * successful discovery, and a later discovery that lacks a service keeps the old reference.
	 */
	public BluetoothGattService sysService = null;
	public BluetoothGattService ecgService = null;
	public BluetoothGattService ppgService = null;
	/**
	 * Set true only in the connected callback and false by closeGatt or a disconnect; a true
	 * return from connectDevice does not set it, because the link is up only once
	 * onConnectionStateChange reports it.
	 */
	public boolean connected = false;


	/**
	 * Column order matters: the call listener reads index 0 as the name, index 1 as the number and
	 * indexes 2 and 3 as longs, so reordering this array changes what those reads return.
	 */
	public static final String[] contactColumns = {
			ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
			ContactsContract.CommonDataKinds.Phone.NUMBER,
			ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
			ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
	};
	/**
	 * Rebuilt from the contacts provider on every call-state change, keyed by the stored number
	 * exactly as the provider returns it.
	 */
	public Map<String, String> contactNames;


	/**
	 * Created on the thread that constructs the service, so every delayed task below (scan stop,
	 * discovery, notification setup, configuration) runs on that thread's looper in delay order.
	 */
	public Handler handler = new Handler();
	/**
	 * Built in onCreate; case 7 of the packet dispatch sends it empty messages 3 and then 4.
	 */
	public Handler messageHandler = null;

	/**
	 * Set to 5 by case 7 of the packet dispatch.
	 */
	public int mode = 0;
	public final LocalBinder binder = new LocalBinder();

	/**
	 * Created in onCreate and iterated by index without copying; connection listeners get
	 * onConnected and onDisconnected, and data listeners get the sleep and blood-pressure
	 * callbacks.
	 */
	public ArrayList<BraceletConnectionListener> connectionListeners;
	public ArrayList<DataListener> dataListeners;

	public BluetoothManager bluetoothManager;
	public BluetoothAdapter bluetoothAdapter;
	public BluetoothGatt bluetoothGatt;

	/**
	 * sysCharacteristic is the notifying characteristic of the system service; writes go instead
	 * to the uuidTwo characteristic, which writeBytes looks up again on every call.
	 */
	public BluetoothGattCharacteristic sysCharacteristic;
	public BluetoothGattCharacteristic ecgCharacteristic;
	public BluetoothGattCharacteristic ppgCharacteristic;

	public GattCallback gattCallback;

	// 分包接收状态:
	// 0,等待以0xAB开头的包头,从包头中取出总长度.
	// 1,接收后续分包并拼接,直到收满包头中的总长度.
	public int receiveState = 0;
	public byte[] lastPacket = new byte[400];
	public byte[] packetBuffer = new byte[400];//正在拼接的数据包.
	/**
	 * Next write offset into packetBuffer while in state 1; a new header resets it.
	 */
	public int bufferPos=0;
	public int remainingBytes = 0;// 剩余待接收的字节数.
	/**
	 * Set true only by the notification that completes a packet and checked at the end of that
	 * same call; each later notification that carries data sets it again before the check, so a
	 * packet is dispatched once.
	 */
	public boolean packetReady = false;

	public PhoneStateReceiver phoneReceiver;
	public MediaPlayer mediaPlayer;
	public DeviceSettings prefs;
	/**
	 * These 0/1 copies of boolean preferences are reloaded on every connection; "taiwan",
	 * "colock_type" and "device_unit" count as 1 when unset, and the others count as 0.
	 */
	public int taiwanEnabled = 0;
	public int transferEnabled = 0;
	public int pointHeartEnabled = 0;
	public int doNotDisturb = 0;
	public int clockType = 0;
	public int unitMetric = 0;
	/**
	 * Time in milliseconds of the last ringing event handled, used to ignore further rings that
	 * come within 5000 ms of it.
	 */
	public long lastCallTime = 0L;

	/**
	 * Stored under "h_number" whenever a case-9 packet arrives.
	 */
	public int defaultHeartRate = 72;

	/**
	 * The scan callback ignores every result; what follows the scan is left to
	 * StopScanConnectTask, which startScan posts one second later.
	 */
	@SuppressLint("NewApi")
	public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		}
	};
	
	
	/**
	 * 启动扫描
	 * */
	public void startScan() { 
		// Without an adapter nothing starts and no stop task is posted.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.startLeScan(leScanCallback);
			handler.postDelayed(new StopScanConnectTask(this), 1000);
		}
		
	}
	
	/**
	 * 关闭当前连接的设备
	 * */
	public final void closeGatt() {
		// The flag is cleared even when no connection object exists, so this can reset state
		// unconditionally.
		connected = false;
		if (bluetoothGatt == null) {
			return;
		}
		bluetoothGatt.close();
		bluetoothGatt = null;
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		// Listener lists, settings and the message handler are created first because the GATT and
		// broadcast callbacks registered later read them.
		connectionListeners = new ArrayList<BraceletConnectionListener>();
		dataListeners = new ArrayList<DataListener>();
		prefs = new DeviceSettings(this);
		messageHandler = new ServiceHandler(this);
		
		boolean bluetoothAvailable;
		// bluetoothAdapter stays null if the manager or adapter is unavailable; startScan then
		// does nothing and connectDevice returns false.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			bluetoothAvailable = (bluetoothManager != null);
		} else {
			bluetoothAvailable = true;
		}

		if (bluetoothAvailable) {
			bluetoothAdapter = bluetoothManager.getAdapter();
			bluetoothAvailable = (bluetoothAdapter != null);
		}
		if (bluetoothAvailable) {
			bluetoothAdapter.getState();
			bluetoothAdapter.getState();
		}

		// One receiver handles both phone-state and adapter-state broadcasts, and onDestroy
		// unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		phoneReceiver = new PhoneStateReceiver();
		registerReceiver(phoneReceiver, intentFilter);

		// Built last, so connectDevice must not run before onCreate finishes, or connectGatt would
		// receive a null callback.
		gattCallback = new GattCallback();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The telephony listener is registered apart from the receiver, so it must be removed with
		// LISTEN_NONE here or it would keep receiving call-state changes after the service is
		// gone.
		unregisterReceiver(phoneReceiver);
		if (phoneReceiver.callListener != null) {
			TelephonyManager tmg = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tmg.listen(phoneReceiver.callListener, PhoneStateListener.LISTEN_NONE);
			phoneReceiver.callListener = null;
		}
		closeGatt();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}



	public class LocalBinder extends Binder {
	}
	
	
	/**
	 * 连接设备
	 * */
	public boolean connectDevice(String address) {
		// Any previous connection is closed first so only one BluetoothGatt is open from here on;
		// closeGatt also nulls the field and clears connected.
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			closeGatt();
		}
		if (bluetoothAdapter == null) {
			return false;
		}
		if (bluetoothGatt != null) {
			if (bluetoothGatt.connect()) {
				return true;
			} else {
				return false;
			}
		}

		final BluetoothDevice device = bluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			return false;
		}

		// autoConnect is false, so Android makes one direct connection attempt; the true return
		// only means the attempt started, and the outcome arrives in
		// GattCallback.onConnectionStateChange.
		bluetoothGatt = device.connectGatt(this, false, gattCallback);

		return true;
	}
	
	

	public class GattCallback extends BluetoothGattCallback {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// Setup runs in order: discovery after 500 ms, notification setup from
			// onServicesDiscovered at +0, +700 and +1200 ms, then configuration and time tasks
			// from 2000 to 3000 ms after this callback.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				
				connected = true;
				bluetoothGatt = gatt;
				// The runnable calls discoverServices on the captured gatt from the handler's
				// thread instead of inline in this callback.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						gatt.discoverServices();
					}
				}, 500);

				gatt.getDevice().getName();
				String address = gatt.getDevice().getAddress();
				// reconnectSavedDevice and the disconnect branch read this saved MAC back through
				// prefs.getBleMac to decide whether to reconnect.
				SharedPreferences.Editor editor = prefs.getPrefs().edit();
				editor.putString("ble_mac", address);
				editor.commit();
				
				// Each flag is read again on every connection, so a preference changed while
				// connected takes effect at the next connection.
				if(prefs.getPrefs().getBoolean("taiwan", true)) {
					taiwanEnabled = 1;
				} else {
					taiwanEnabled = 0;
				}
				
				if(prefs.getPrefs().getBoolean("zhuanwan", false)) {
					transferEnabled = 1;
				} else {
					transferEnabled = 0;
				}
				
				if (prefs.getPrefs().getBoolean("point_measurement_heart", false)) {
					pointHeartEnabled = 1;
				} else {
					pointHeartEnabled = 0;
				}
				
				if (prefs.getPrefs().getBoolean("not_disturb", false)) {
					doNotDisturb = 1;
				} else {
					doNotDisturb = 0;
				}
				
				if (prefs.getPrefs().getBoolean("colock_type", true)) {
					clockType = 1;
				} else {
					clockType = 0;
				}
				
				if(prefs.getPrefs().getBoolean("device_unit", true)) {
					unitMetric = 1;
				} else {
					unitMetric = 0;
				}
				
				// The delays fix the order: config at 2000, calibration at 2300, user info at
				// 2600, language at 2900 and time sync at 3000 ms, each 300 or 100 ms apart;
				// changing one delay changes that order.
				handler.postDelayed(new SyncTimeTask(BraceletService.this), 3000L);
				handler.postDelayed(new SendConfigTask(BraceletService.this), 2000); 
				handler.postDelayed(new SendCalibrationTask(BraceletService.this), 2300);
				handler.postDelayed(new SendUserInfoTask(BraceletService.this), 2600);
				handler.postDelayed(new SendLanguageTask(BraceletService.this), 2900);

				for (int i = 0; i < connectionListeners.size(); i++) {
					connectionListeners.get(i).onConnected();
				}

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Both gatt objects are closed and closeGatt nulls the field; with a saved MAC a
				// new scan starts, otherwise the service stays idle until connectDevice is called
				// again.
				bluetoothGatt.close();
				connected = false;
				for (int i = 0; i < connectionListeners.size(); i++) {
					connectionListeners.get(i).onDisconnected();
				}

				String address = prefs.getBleMac();
				if (address == null || address.equals("")) {
					
					gatt.close();
					closeGatt();
				} else {
					gatt.close();
					closeGatt();
					startScan();
				}

			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// The three services are matched by UUID; ECG notifications are enabled at once,
				// SYS after 700 ms and PPG after 1200 ms, because Android's GATT client handles
				// one descriptor write at a time and writeDescriptor returns false while another
				// is pending.
				List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
				boolean findECGService = false;
				boolean findSysService = false;
				boolean findPPGService = false;
				for (BluetoothGattService gattService : gattServices) {
					if (gattService.getUuid().equals(BraceletCommands.dataServiceUuid)) {
						findECGService = true;
						ecgService = gattService;
					} else if(gattService.getUuid().equals(BraceletCommands.uuidOne)) {
						findSysService = true;
						sysService = gattService;
					} else if (gattService.getUuid().equals(BraceletCommands.uuid2c01)) {
						findPPGService = true;
						ppgService = gattService;
					}
				}
				
				if (findECGService) {
					ecgCharacteristic = ecgService.getCharacteristic(BraceletCommands.dataWriteUuid);
					enableNotifications(BraceletService.this, "ECG", gatt, ecgCharacteristic); // ECG Service.
				}
				
				if(findSysService) {
					sysService.getCharacteristic(BraceletCommands.uuidTwo);
					sysCharacteristic = sysService.getCharacteristic(BraceletCommands.uuidThree);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							enableNotifications(BraceletService.this, "SYS", bluetoothGatt, sysCharacteristic);
						}
					}, 700);
					
				}
				
				if (findPPGService) {
					ppgCharacteristic = ppgService.getCharacteristic(BraceletCommands.uuid2c03);
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							enableNotifications(BraceletService.this, "PPG", bluetoothGatt, ppgCharacteristic);
						}
					}, 1200);
				}
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			
			UUID uuid = characteristic.getUuid();
			// Only the system notify characteristic carries framed packets; ECG and PPG
			// notifications stop here.
			if (!uuid.equals(BraceletCommands.uuidThree)) {
				return;
			}
			
			byte[] values = characteristic.getValue();
			int length = values.length;
			for (byte b : values) {
				Integer.toHexString(b & 0xFF).length();
			}
			
			if (length > 0) {
				// In state 0, fragments that are not a header of at least 4 bytes are ignored; in
				// state 1 every fragment is appended, whatever its first byte.
				switch (receiveState) {
				//接收状态,把收到的分包拼接到之前的数据后面,直到收满包头中的总长度
				case 1:
					// A fragment that would overflow the 400-byte buffer drops the partial packet
					// and returns to waiting for a header.
					if (bufferPos + values.length > packetBuffer.length) {
						receiveState = 0;
						bufferPos = 0;
						packetReady = false;
						break;
					}
					System.arraycopy(values, 0, packetBuffer, bufferPos, values.length);
					bufferPos += values.length;
					remainingBytes -= values.length;
					if (remainingBytes > 0) {//还有后续数据包
						packetReady = false;
						break;
					}
					receiveState = 0;
					packetReady = true;
					break;
				case 0:
					packetReady = false;
					//新数据包以0xAB开头
					if(values[0] == (byte) 0xAB && values.length >= 4) {
						bufferPos = 0;
						System.arraycopy(lastPacket, 0, packetBuffer, 0, 100);
						
						// Bytes 2 and 3 are a big-endian payload length and the frame adds 8
						// header bytes; for example values[2]=0x00 and values[3]=0x20 give
						// 8+32=40, so a 20-byte first fragment leaves 20 bytes for state 1.
						int totalLen = 8 + ((values[2] & 0xFF) << 8 | (values[3] & 0xFF));
						// A declared length over 400 discards the header and stays in state 0,
						// where the continuation fragments are then treated as candidate headers.
						if (totalLen > packetBuffer.length || values.length > packetBuffer.length) {
							receiveState = 0;
							packetReady = false;
							break;
						}
						System.arraycopy(values, 0, packetBuffer, bufferPos, values.length);
						bufferPos = values.length;
						remainingBytes = totalLen;
						remainingBytes = remainingBytes - values.length;

						if (remainingBytes <= 0) {
							//整包已收全
							receiveState = 0;
							bufferPos = 0;
							packetReady = true;
							break;
						}
						receiveState = 1;
						packetReady = false;
					}
					break;
				}
			}
			if(packetReady) {
				byte[] buffer = packetBuffer;
				// Only frames with 0xAB at byte 0 and 3 at byte 8 are dispatched, and byte 10
				// selects the record type; packetBuffer is read in place, so bytes past the
				// current frame may still hold an earlier, longer frame.
				if ((buffer[0] == (byte)0xAB) && (buffer[8] == 3)) {
					switch(buffer[10]) {
					case 2:
						if (verifyChecksum(buffer)) {
							DeviceSettings settings = new DeviceSettings(BraceletService.this);
							String date = CommandCodes.parseDate(buffer);
							// The low 5 bits give an entry count of 0 to 31, each entry a
							// big-endian 16-bit value from byte 17; for example a count of 2 with
							// bytes 0x01 0x00 0x00 0x32 yields 256 and 50, for a total of 306.
							int number = buffer[16] & 0x1F;
							ArrayList<Integer> activities = new ArrayList<Integer>();
							int totalActivities = 0;
							int startpos = 17;
							for (int i = 0; i < number; i++) {
								int activity = ((buffer[startpos] & 0xFF) << 8) | (buffer[startpos + 1] & 0xFF);
								activities.add(activity);
								totalActivities += activity;
								startpos += 2;
							}
							
							SleepData sleepData = null;
							// Case 8 writes "step_algorithm_type" from flagValue[6] of its flag
							// byte, so the choice between the 0.41/41 and the 0.32/32 coefficients
							// follows what the bracelet last reported.
							if (settings.getPrefs().getInt("step_algorithm_type", 0) == 1) {
								sleepData = new SleepData(date,
										(float) ((float) settings.getWeight() * 1.036 * settings.getHeight() * 0.41 * totalActivities * 0.00001),
										(float) (settings.getHeight() * 41.0F * totalActivities * 0.00001 * 10.0 * 0.001),
										totalActivities, activities);
							} else {
								sleepData = new SleepData(date,
										(float) ((float) settings.getWeight() * 1.036 * settings.getHeight() * 0.32 * totalActivities * 0.00001),
										(float) (settings.getHeight() * 32.0F * totalActivities * 0.00001 * 10.0 * 0.001),
										totalActivities, activities);
							}
							
							int steps = sleepData.steps;
							// Only a positive step count overwrites the stored "user_stpe" value,
							// so a record with no activity keeps the previous one.
							if (steps > 0) {
								app.device.BleUtils.putIntPreference(prefs, "user_stpe", steps);
								
							}
							
							for (int i = 0; i < dataListeners.size(); i++) {
								dataListeners.get(i).onSleepData(sleepData);
							}
						}
						break;
					case 3:
						if (!verifyChecksum(buffer)) break;
						
						String date = CommandCodes.parseDate(buffer);
						// The count is a signed byte, so a value of 0x80 or more is negative and
						// the loop below runs zero times.
						int number = buffer[15];
						ArrayList<TimeRange> startEndPeriods = new ArrayList<TimeRange>();
							
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd"); 
						try {
							Date dt1 = sdf2.parse(date);
							Calendar cal = Calendar.getInstance();
							cal.setTime(dt1);  
							cal.add(Calendar.DATE, 1);
							dt1 = cal.getTime();
							sdf2.format(dt1);
						} catch (ParseException e) {
							e.printStackTrace();
						}
							
						// Each entry is two bytes: the top 5 bits of the first byte are the hour,
						// and the next 6 bits across both bytes are the minute; for example 0xB9
						// 0x40 gives hour 23 and minute 1<<3 | 2 = 10, so 23:10.
						int hour = (0xF8 & buffer[16]) >> 3;
						int min = ((0x07 & buffer[16]) << 3) | ((0xE0 & buffer[17]) >> 5);
						// A first entry at or after 23:00, or before 08:00, adds a type "0" marker
						// at 23:00 and saves the range from 23:00 to that first time.
						if(hour >= 23 || hour < 8) {
							TimeRange timeRange = new TimeRange("0", "23:00");
							String hourStr = "";
							String minStr = "";
								
							if (hour < 10) {
								hourStr += "0";
							} else {
								hourStr += "";
							}
							hourStr += hour;
								
							if (min < 10) {
								minStr += "0";
							} else {
								minStr += "";
							}
							minStr += min;
							startEndPeriods.add(timeRange);

							String timeStr = hourStr + ":" + minStr;
							CommandCodes.saveRange("23:00", timeStr);
						}
						for (int i = 0; i < number; i++) {
							// The low 4 bits of each entry's second byte are its type; the range
							// end is the next entry's time, and the last entry uses its own time
							// as its end.
							byte second = buffer[16 + 2 * i + 1];
								
							hour = (0xF8 & buffer[16 + 2 * i]) >> 3;
							min = ((0x07 & buffer[16 + 2 * i]) << 3) | ((0xE0 & buffer[16 + 2 * i + 1]) >> 5);
								
							int hourNext = hour;
							int minNext = min;
								
							if (i < number - 1) {
								hourNext = (0xF8 & buffer[16 + 2 * (i + 1)]) >> 3;
								minNext = ((0x07 & buffer[16 + 2 * (i + 1)]) << 3) | ((0xE0 & buffer[16 + 2 * (i + 1) + 1]) >> 5);
							}
								
							String hourStr = "";
							String minStr = "";
								
							if (hour < 10) {
								hourStr += "0";
							} else {
								hourStr += "";
							}
							hourStr += hour;
								
							if (min < 10) {
								minStr += "0";
							} else {
								minStr += "";
							}
							minStr += min;
								
							String hourStrNext = "";
							String minStrNext = "";
							if (hourNext < 10) {
								hourStrNext += "0";
							} else {
								hourStrNext += "";
							}
							hourStrNext += hourNext;
								
							if (minNext < 10) {
								minStrNext += "0";
							} else {
								minStrNext += "";
							}
							minStrNext += minNext;
								
							int type = second & 0x0F;
							startEndPeriods.add(new TimeRange(String.valueOf(type), MeterUtils.joinStrings(hourStr, ":", minStr)));
								
							// Only types 2 and 3 are saved as ranges through
							// CommandCodes.saveRange; type 1 and other types are only added to
							// startEndPeriods.
							if (type != 1) {
								if (type != 2) {
									if (type == 3) {
										CommandCodes.saveRange(MeterUtils.joinStrings(hourStr, ":", minStr),
												hourStrNext + ":" + minStrNext);
									}
								} else {
									CommandCodes.saveRange(MeterUtils.joinStrings(hourStr, ":", minStr),
											hourStrNext + ":" + minStrNext);
								}
							}
						}
							
						//check datarange is valid
						boolean valid = true;
						// With 1 to 10 entries, a type "3" entry whose next entry is 240 or more
						// minutes later marks the record invalid, and longer or empty lists count
						// as valid; for example 22:30 then 01:15 gives 1515 − 1350 = 165 minutes,
						// which is still valid.
						if(startEndPeriods.size() >= 1 && startEndPeriods.size() <= 10) {
							for (int i = 0; i < startEndPeriods.size() - 1; i++) {
								if(startEndPeriods.get(i).type.equals("3")) {
									String firstTime =  startEndPeriods.get(i).time;
									String secondTime = startEndPeriods.get(i + 1).time;
									int firstTiemInt = parseTimeToMinutes(firstTime);
									int secondTiemInt = parseTimeToMinutes(secondTime);
									if(Integer.valueOf(String.valueOf(secondTiemInt - firstTiemInt)).intValue() >= 240) {
										valid = false;
									}
								}
							}
						} else {
							valid = true;
						}
							
						if(valid) {
							// 监听器在此只做非空检查
							for (int i = 0; i < dataListeners.size(); i++) {
								Objects.requireNonNull(dataListeners.get(i));
							}
						}
						break;
					case 4:
						for (int i = 0; i < dataListeners.size(); i++) {
							Objects.requireNonNull(dataListeners.get(i));
						}
						// As a reply, case 4 writes a fixed 13-byte frame through writeBytes,
						// which sleeps 80 ms on this callback thread before returning.
						byte[] bytes = new byte[13];
						bytes[0] = (byte) 0xAB;
						bytes[1] = 0x00;
						bytes[2] = 0x00;
						bytes[3] = 0x05;
						bytes[4] = 0x00;
						bytes[5] = 0x00;
						bytes[6] = 0x00;
						bytes[7] = 0x00;
						bytes[8] = 0x01;
						bytes[9] = 0x00;
						bytes[10] = (byte) 0x21;
						bytes[11] = 0x00;
						bytes[12] = (byte) 0x00;
						writeBytes(bytes);
						break;
					case 5:
						if (!verifyChecksum(buffer)) break;
	
						CommandCodes.parseDate(buffer);
						// The low 6 bits give a byte count of 0 to 63, and only even-indexed bytes
						// are kept, so 10 bytes yield 5 readings.
						number = buffer[16];
						ArrayList<Integer> heartRatesList = new ArrayList<Integer>();
						ArrayList<Integer> heartRatesListM = new ArrayList<Integer>();
						int preMaxHeartRate = 0;
						int maxHeartRate = 0;
						int preHeartRate = 0;
						int sufHeartRate = 0;
						
						ArrayList<Integer> heartRates = new ArrayList<Integer>();
						for (int i = 0; i < (number & 0x3F); i++) {
							int heartRate = buffer[17 + i] & 0xFF;
							if (i % 2 == 0) {
								heartRates.add(Integer.valueOf(heartRate));
								if (heartRate != 0) {
									if (i < 8) {
										preHeartRate = heartRate;
									}
									sufHeartRate = heartRate;
								}
							}
						}
	
						// Non-zero readings go to heartRatesList, and those among the first 8 kept
						// readings also go to heartRatesListM; both lists are saved through
						// CommandCodes.saveValues in that order.
						for (int i = 0; i < heartRates.size(); i++) {
							int temp = Integer.valueOf(heartRates.get(i));
	
							if (temp > 0) {
								if (i < 8) {
									heartRatesListM.add(Integer.valueOf(temp));
									if (temp > preMaxHeartRate) {
										preMaxHeartRate = temp;
									}
									if(temp < preHeartRate) {
										preHeartRate = temp;
									}
								}
	
								 if (temp > maxHeartRate) {
	
									maxHeartRate = temp;
								}
	
								if (temp < sufHeartRate) {
									sufHeartRate = temp;
								}
	
								heartRatesList.add(Integer.valueOf(temp));
							}
						}
	
						CommandCodes.saveValues(heartRatesList);
						CommandCodes.saveValues(heartRatesListM);
						for (int i = 0; i < dataListeners.size(); i++) {
							Objects.requireNonNull(dataListeners.get(i));
						}
						break;
					case 6:
						// Only acts when the "control_photo" preference is true.
						if (isPhotoEnabled()) {
							for (int i = 0; i < dataListeners.size(); i++) {
								Objects.requireNonNull(dataListeners.get(i));
							}
						}
						break;
					case 7:
						for (int i = 0; i < dataListeners.size(); i++) {
							Objects.requireNonNull(dataListeners.get(i));
						}
						messageHandler.sendEmptyMessage(3);
						mode = 5;
						messageHandler.sendEmptyMessage(4);
						break;
					case 8:
						int flag;
						int month = buffer[14];
						int day =buffer[15];
						String.valueOf(month);
						String.valueOf(day / 10 + 1);
						String.valueOf(day % 10);
						for (int i = 0; i < dataListeners.size(); i++) {
							Objects.requireNonNull(dataListeners.get(i));
						}
						flag = buffer[16];
						int[] flagValue = new int[8];//init all of array as 0
						// BigInteger with signum 1 reads the byte as unsigned, and the loop
						// right-aligns its binary digits so flagValue[0] is the most significant
						// bit and flagValue[7] the least; for example 0x41 gives "1000001" and
						// flagValue [0,1,0,0,0,0,0,1].
						String flagBits = new BigInteger(1, new byte[] {(byte) flag}).toString(2);
						for (int i = flagBits.length() - 1; i >= 0; i--) {
							flagValue[8 - flagBits.length() + i] = Integer.valueOf(flagBits.substring(i, i + 1));
						}
						
						// flagValue[1] and flagValue[2] set ECG and PPG support: 0,0 gives ECG
						// only, 0,1 both, 1,0 PPG only and 1,1 neither; with 0x41 this stores ECG
						// 0, PPG 1, "step_algorithm_type" 0 and "notiface_type" 1.
						if(flagValue[1] == 0 && flagValue[2] == 0) {
							prefs.setEcgSupported(1);
							prefs.setPpgSupported(0);
						} else if (flagValue[1] == 0 && flagValue[2] == 1) {
							prefs.setEcgSupported(1);
							prefs.setPpgSupported(1);
						} else if (flagValue[1] == 1 && flagValue[2] == 0) {
							prefs.setEcgSupported(0);
							prefs.setPpgSupported(1);
						} else {
							prefs.setEcgSupported(0);
							prefs.setPpgSupported(0);
						}
						
						SharedPreferences.Editor editor;
						if (flagValue[6] == 1) {
							editor = prefs.getPrefs().edit();
							editor.putInt("step_algorithm_type", 1);
						} else {
							editor = prefs.getPrefs().edit();
							editor.putInt("step_algorithm_type", 0);
						} 
						editor.commit();
						
						if (flagValue[7] == 1) {
							editor = prefs.getPrefs().edit();
							editor.putInt("notiface_type", 1);
						} else {
							editor = prefs.getPrefs().edit();
							editor.putInt("notiface_type", 0);
						}
						editor.commit();
						break;
					case 9:
						byte sum = 0;
						byte command = buffer[4];
						int payloadLength = (buffer[3] & 0xFF) - 5;

						for (int i = 13; i < 13 + payloadLength; i++) {
							sum ^= buffer[i];
							for (int j = 0; j < 8; j++) {
								int highBit = sum & 0x80;
								sum <<= 1;
								if (highBit != 0) {
									sum ^= 0x98;
								}
							}
						}
							
						// Whatever the frame holds, the stored "h_number" value is
						// defaultHeartRate.
						app.device.BleUtils.putIntPreference(prefs, "h_number", defaultHeartRate);
						break;
					case 12:
						try {
							// Calls endCall by reflection on the object MeterRootHelper returns;
							// if none is returned or any reflection step throws, the error is only
							// printed and the dispatch goes on.
							Object telephony = MeterRootHelper.getTelephonyService(BraceletService.this);
							if (telephony != null) {
								Method endCallMethod = telephony.getClass()
										.getMethod("endCall");
								endCallMethod.setAccessible(true);
								endCallMethod.invoke(telephony);
								
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						break;
					case 13:
						if (!verifyChecksum(buffer)) break;
						
						CommandCodes.parseDate(buffer);
						ArrayList<Integer> list288 = new ArrayList<Integer>();
						ArrayList<Integer> list288Temp = new ArrayList<Integer>();
						ArrayList<Integer> list288TempUp = new ArrayList<Integer>();
						int start = 17;
						int preMaxHeartRate2 = 0;
						int maxHeartRate2 = 0;
						int preHeartRate2 = 0;
						int sufHeartRate2 = 0;
						
						int currentValue = 0;
						
						// Reads 288 bytes from offset 17, so the frame must reach byte 304;
						// packetBuffer's 400 bytes keep these reads inside the array even when the
						// frame is shorter.
						for (int k = 0; k < 288; k++) {
							int value = buffer[start + k] & 0xFF;
							list288.add(Integer.valueOf(value));
							if (value != 0) {
								if (k < 96) {
									preHeartRate2 = value;
								}
								
								sufHeartRate2 = value;
							}
						}
						
						// As in case 5, non-zero values go to list288TempUp and those among the
						// first 96 also go to list288Temp, and both lists are saved in that order.
						for (int k = 0; k < list288.size(); k++) {
							currentValue = Integer.valueOf(list288.get(k).intValue()).intValue();
							if (currentValue > 0) {
								if (k < 96) {
									list288Temp.add(Integer.valueOf(currentValue));
									if (currentValue > preMaxHeartRate2){
										preMaxHeartRate2 = currentValue;
									}
									if (currentValue < preHeartRate2) {
										preHeartRate2 = currentValue;
									}
								}
								
								if (currentValue > maxHeartRate2) {
									maxHeartRate2 = currentValue;
								}
	
								if (currentValue < sufHeartRate2) {
									sufHeartRate2 = currentValue;
								}
								list288TempUp.add(Integer.valueOf(currentValue));
							}
						}
						CommandCodes.saveValues(list288TempUp);
						CommandCodes.saveValues(list288Temp);
						for (int i = 0; i < dataListeners.size(); i++) {
							Objects.requireNonNull(dataListeners.get(i));
						}
						break;
					case 11:
						int preHddp = prefs.getCalibrationHeartRate();
						int dbp = prefs.getCalibrationSystolic();
						prefs.getPrefs().getInt("user_calibration_dbp", 70);
						
							
						// Byte 13 is read as an unsigned heart rate; a zero makes both pressures
						// 0.
						int totalHeartRate = buffer[13] & 0xFF;
							
						int sbp = 0;
							
						int dia = 0;
						
						if (totalHeartRate == 0) {
							sbp = 0;
						} else {
							// Systolic is the computeRatio result for the measured heart rate
							// minus the result for the calibration heart rate, each truncated to
							// int, plus the calibration value read into dbp; diastolic is that
							// same sum times 0.4/0.62, about 0.645, so 120 becomes 77.
							sbp = (int) EnumNames.computeRatio(totalHeartRate, 0.0318, 5.12, 0.05852)
									- (int) EnumNames.computeRatio(preHddp, 0.0318, 5.12, 0.05852) + dbp;
						}
							
						if (totalHeartRate == 0) {
							dia = 0;
						} else {
							dia = (int) (((int) EnumNames.computeRatio(totalHeartRate, 0.0318, 5.12, 0.05852)
									- (int) EnumNames.computeRatio(preHddp, 0.0318, 5.12, 0.05852) + dbp) * 0.4 / 0.62);
						}
							
						BloodPressureData data3 = new BloodPressureData(totalHeartRate, sbp, dia);
						for (int i = 0; i < dataListeners.size(); i++) {
							dataListeners.get(i).onBloodPressure(data3);
						}
						break;
					}
				}
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			if (status != BluetoothGatt.GATT_SUCCESS && status == 5) {
				gatt.getDevice().getBondState();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

		}
	}


	/**
	 * Does nothing when no MAC is saved; otherwise it starts a direct connection through
	 * connectDevice.
	 */
	public void reconnectSavedDevice() {
		String address = prefs.getBleMac();
		if(address != null && !address.equals("")) {
			connectDevice(address);
		}
	}

	public boolean isPhotoEnabled() {
		return prefs.getPrefs().getBoolean("control_photo", false);
	}

	
	/**
	 * 写入数据到手环
	 */
	public boolean writeBytes(byte[] data) {
		// Sends data to the uuidTwo characteristic in 20-byte chunks, so 45 bytes go out as 20, 20
		// and 5; the result is only the last chunk's writeCharacteristic return, and false without
		// a connection, service or characteristic.
		boolean success = false;
		if (bluetoothGatt == null) {
			return false;
		}

		BluetoothGattService service = bluetoothGatt.getService(BraceletCommands.uuidOne);

		if (service == null) {
			return false;
		}
		BluetoothGattCharacteristic characteristic = service.getCharacteristic(BraceletCommands.uuidTwo);
		if (characteristic == null) {
			return false;
		}
		
		int current = 0;
		int remaining = data.length;
		while(remaining > 0) {
			if(remaining < 20) {
				byte[] wdata = new byte[remaining];
				for(int i = 0; i < remaining; i++) {
					wdata[i] = data[i + current];
				}
				
				characteristic.setValue(wdata);
			} else {
				byte[] wdata = new byte[20];
				for(int i = 0; i < 20; i++) {
					wdata[i] = data[i + current];
				}
				characteristic.setValue(wdata);
			}
			
			success = bluetoothGatt.writeCharacteristic(characteristic);
			current += 20;
			remaining -= 20;
			try {
				// The sleep blocks the calling thread for 80 ms per chunk, so a 45-byte frame
				// blocks it for 240 ms; an interrupt only shortens one pause.
				Thread.sleep(80L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return success;
	}
	


	/**
	 * 开启通知
	 * */
	public static boolean enableNotifications(BraceletService service, String type, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

		boolean success = false;
		// Enables local delivery, then writes the notification value to the client configuration
		// descriptor; the result says whether that write was started, not whether the bracelet
		// accepted it.
		if (gatt == null || characteristic == null) {
			return false;
		}
		gatt.setCharacteristicNotification(characteristic,
				true);
		BluetoothGattDescriptor descriptor = characteristic
				.getDescriptor(BraceletCommands.clientConfigUuid);
		descriptor
				.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		success = gatt.writeDescriptor(descriptor);
		return success;
	}


	public class PhoneStateReceiver extends BroadcastReceiver {
		/**
		 * Held so onDestroy can unregister it from TelephonyManager.
		 */
		private PhoneStateListener callListener;

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				// Only the first phone-state broadcast registers the listener; later broadcasts
				// return here, so no duplicate listeners are added.
				if (callListener != null) {
					return;
				}
				TelephonyManager tmg = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
				callListener = new PhoneStateListener() {
					private int previousCallState = TelephonyManager.CALL_STATE_IDLE;
					@Override
					public void onCallStateChanged(int state, String number) {
						// The whole contact list is queried again on every call-state change;
						// numbers are normalized by removing spaces and every "+86" substring, so
						// "+86 12 34" becomes "1234", and the incoming number is looked up
						// unchanged.
						Cursor pCur = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contactColumns, null, null, null);
						contactNames = new HashMap<String, String>();
						Map<String, String> mapTemp = new HashMap<String, String>();

						if (pCur != null) {
							while (pCur.moveToNext()) {
								String phoneNumber = pCur.getString(1);
								// Entries without a number are skipped, and a number listed twice
								// keeps the last name the cursor returns.
								if(TextUtils.isEmpty(phoneNumber)){
									continue;
								}                                   
								String name = pCur.getString(0);                              
								pCur.getLong(3);
								pCur.getLong(2);
								contactNames.put(phoneNumber, name);
							}
							pCur.close();

							for (Map.Entry<String, String> entry : contactNames.entrySet()) {
								mapTemp.put(entry.getKey().replace(" ", "").replace("+86", ""), entry.getValue().trim().replace(" ", ""));
							}
						}

						String name = mapTemp.get(number);
						switch (state) {
						case TelephonyManager.CALL_STATE_IDLE:
							break;
						case TelephonyManager.CALL_STATE_OFFHOOK:
							break;
						case TelephonyManager.CALL_STATE_RINGING:
							long currentTim = System.currentTimeMillis();
							// Rings within 5000 ms of the last handled one are ignored, so rings
							// at 0 s and 3 s send one reminder and a ring at 6 s sends another;
							// the timestamp moves even when "reminde_call" is off.
							if(currentTim - lastCallTime > 5000) {
								if(prefs.getPrefs().getBoolean("reminde_call", false)) {
									// Falls back to the raw incoming number when no contact
									// matches.
									if(TextUtils.isEmpty(name)) {
										notifyCall(number, 1);
									} else {
										notifyCall(name, 1);
									}
								}
								
								lastCallTime = System.currentTimeMillis();
							}
							break;
						}
						if (previousCallState == TelephonyManager.CALL_STATE_RINGING && state == TelephonyManager.CALL_STATE_IDLE) {
							previousCallState = TelephonyManager.CALL_STATE_IDLE;
						}
					}
				};
				tmg.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
			}else if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
				bluetoothAdapter.getState();
				// When Bluetooth turns on, a scan starts whether or not a device is saved.
				if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					startScan();
				}
			}
		}
	}

	
	
	//从第13字节起按负载长度计算校验值(多项式0x97),与包头第4字节比较
	public final boolean verifyChecksum(byte[] buffer) {
		byte pkt_crc = buffer[4];

		byte checkSum = 0;
		int lenPos = 3;
		// The length is the big-endian value of bytes 2 and 3 minus 5, so the check covers bytes
		// 13 through 7+length, which is exactly the end of the frame as totalLen measures it; for
		// example a length field of 10 covers bytes 13 to 17.
		int length = ((buffer[lenPos - 1] & 0xFF) << 8 | (buffer[lenPos] & 0xFF)) - 5;

		for (int i = 13; i < 13 + length; i++) {
			checkSum ^= buffer[i];
			// Each byte is XORed in and then shifted eight times, XORing 0x97 whenever the top bit
			// shifts out, which is a bitwise CRC-8 with no final XOR.
			for (int j = 0; j < 8; j++) {
				int highBit = checkSum & 0x80;
				checkSum <<= 1;
				if (highBit != 0) {
					checkSum ^= 0x97;
				}
			}
		}

		// make sure that it is a valid packet.
		if (pkt_crc == checkSum) {
			return true;
		}
		return false;
	}
	
	public final int parseTimeToMinutes(String timeString) {
		String[] hmTimes = timeString.split(":");
		// Hours 20 to 24 are kept and every other hour gets 24 added, so evening and early-morning
		// times fall on one rising scale; "22:30" gives 1350 and "01:15" gives 1515.
		return ((Integer.valueOf(hmTimes[0]).intValue() >= 20) 
				&& (Integer.valueOf(hmTimes[0]).intValue() <= 24)
				? Integer.valueOf(hmTimes[0]).intValue() 
						: Integer.valueOf(hmTimes[0]).intValue() + 24) 
						* 60 + Integer.valueOf(hmTimes[1]).intValue();
	}
	
	/**
	 * Builds the frame with MeterProtocol.createMessage and writes it; if encoding fails, the
	 * error is printed and nothing is sent.
	 */
	public void notifyCall(String name, int i) {
		try {
			byte[] bytes = MeterProtocol.createMessage(name, this, i);
			writeBytes(bytes);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
