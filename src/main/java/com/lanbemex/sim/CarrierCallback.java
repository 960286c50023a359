package com.lanbemex.sim;

/**
 * Receives the result of opening and verifying the channel.
 */
public interface CarrierCallback {
	void onResult(boolean result);
}
