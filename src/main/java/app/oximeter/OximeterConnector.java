package app.oximeter;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.ble.BleConnection;
import app.callback.OximeterCallback;
import app.model.OximeterModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The connected flag is static, so it is shared by every connector, and each new connector resets
 * it to false.
 */
public class OximeterConnector {
	public static boolean connected;
	public static boolean enabled = false;
	public BleConnection device;
	public Context context;
	// Known device identifiers and the oximeter model each one stands for
	public Map<String, OximeterModel> deviceModels;
	public OximeterCallback connection;
	public android.support.v4.media.a_2 mediaController;

	public OximeterConnector(Context context) {
		super();
		BluetoothAdapter.getDefaultAdapter();
		this.context = context;
		connected = false;
		deviceModels = new HashMap<String, OximeterModel>();
		deviceModels.put("SpO201", OximeterModel.CMS50E);
		deviceModels.put("SpO202", OximeterModel.CMS50F);
		deviceModels.put("SpO206", OximeterModel.CMS50I);
		deviceModels.put("SpO208", OximeterModel.CMS50D);
		// Two identifiers map to the same model, so lookups must not assume one identifier per
		// model.
		deviceModels.put("SpO209", OximeterModel.CMS50K);
		deviceModels.put("SpO210", OximeterModel.CMS50K);
	}

	public static boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		// Timers are cancelled before the reference is dropped. The static connected flag is left
		// unchanged.
		if(device != null) {
			device.cancelAllTimers();
			device = null;
		}
	}
}
