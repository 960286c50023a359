/*
 * Single-method callback that receives the success flag from an AdnSession check.
 */
package com.lanbemex.sim;

public interface AdnCallback {
	void onResult(boolean result);
}
