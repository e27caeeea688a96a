/*
 * Starts a connection through the screen's ixdadexConnector, passing the key and data map along
 * with four listener fields the screen already holds, so the call can be posted and run later.
 */
package app.health.listeners;

import com.lordalia.app.health.checkapp.activity.BloodPressureIxdadexTensiometerActivity;

import java.util.Map;

public final class SaveMeasurementRunnable implements Runnable {
	public final BloodPressureIxdadexTensiometerActivity activity;
	public final String key;
	/**
	 * Raw Map, passed through unchanged to connect.
	 */
	public final Map data;
	
	
	public SaveMeasurementRunnable(final BloodPressureIxdadexTensiometerActivity activity, final String key, final Map data) {
		super();
		this.activity = activity;
		this.key = key;
		this.data = data;
	}
	
	@Override
	public final void run() {
		// @formatter:off
		BloodPressureIxdadexTensiometerActivity activity = this.activity;
		String key = this.key;
		Map data = this.data;
		activity.ixdadexConnector.connect(key, activity.dataListener, activity.connectionListener,
				activity.discoveryListener, data, activity.deviceStateListener);
	}
}
