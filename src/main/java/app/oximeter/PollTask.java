/*
 * Timer task that, on each tick while the owner's gatt handle is set, reports the owner's result
 * to its listener and then polls.
 */
package app.oximeter;

import app.oximeter.callback.ConnectionListener;

import java.util.TimerTask;

public class PollTask extends TimerTask {
	public final BleGattConnection owner;
	
	public PollTask(BleGattConnection owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if(owner.gatt != null) {
			// The listener is read into a local once, so the null check and the call see the same
			// object.
			ConnectionListener connection = owner.listener;
			if(connection != null) {
				connection.onConnectionState(owner.result);
			}
			owner.poll();
		}
	}

}
