/*
 * Holds the state for one oximeter link: the current BLE connection, the context and listener, and
 * a table mapping six identifier strings to device types, where two identifiers share WEARABLE.
 * The connected flag is static, so every connector reads and writes the same value. disconnect
 * stops the held connection's timers and then drops the reference.
 */
package app.oximeter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.ble.BleConnection;
import app.oximeter.callback.ConnectionListener;
import app.oximeter.data.DeviceType;

import java.util.HashMap;
import java.util.Map;

public class OximeterConnector {
	public static boolean connected;
	public static boolean enabled = false;
	public BleConnection device;
	public Context context;
	// Known device identifiers and the oximeter model each one stands for
	public Map<String, DeviceType> deviceTypes;
	public ConnectionListener listener;
	public BleGattConnection connection;

	public OximeterConnector(Context context) {
		super();
		BluetoothAdapter.getDefaultAdapter();
		this.context = context;
		// Because the flag is static, constructing any new connector resets it for all existing
		// instances.
		connected = false;
		deviceTypes = new HashMap<String, DeviceType>();
		deviceTypes.put("SpO201", DeviceType.FINGERTIP);
		deviceTypes.put("SpO202", DeviceType.WRIST);
		deviceTypes.put("SpO206", DeviceType.HANDHELD);
		deviceTypes.put("SpO208", DeviceType.SLEEP);
		deviceTypes.put("SpO209", DeviceType.WEARABLE);
		deviceTypes.put("SpO210", DeviceType.WEARABLE);
	}

	public static boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		if(device != null) {
			device.cancelAllTimers();
			// The session's reader thread and its keep-alive end with the link.
			device.handleTimeout();
			// The reconnect timer may be null, so it is only cancelled when present.
			if(device.reconnectTimer != null) device.reconnectTimer.cancel();
			// Clearing the reference makes a second disconnect call do nothing.
			device = null;
		}
	}
}
