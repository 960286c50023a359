/*
 * Receives the raw response bytes of one APDU, or null when none was obtained.
 */
package com.lanbemex.sim;

public interface ApduCallback {
	void onResponse(byte[] response);
}
