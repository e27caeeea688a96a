package com.lordalia.app.health.checkapp.activity;

import response.ResponseCallback;

/**
 * Response callback holding a reference to the tensiometer message handler
 */
public class HandlerReferenceHolder implements ResponseCallback {
	/**
	 * Set as the connection's responseCallback while the measurement command is pending. It holds
	 * the handler that sent it.
	 */
	public final TensiometerMessageHandler owner;

	/**
	 * Creates new handler reference holder instance
	 *
	 * @param owner
	 * 					owner handler
	*/
	public HandlerReferenceHolder(TensiometerMessageHandler owner) {
		this.owner = owner;
	}
}
