/*
 * Reports a boolean outcome, such as ReaderHandler's open-and-probe result.
 */
package com.lanbemex.sim;

public interface ResultCallback {
	public void onResult(boolean result);
}
