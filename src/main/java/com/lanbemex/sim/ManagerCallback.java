/*
 * Receives SimManager's final verdict: true once some stage succeeded, otherwise false.
 */
package com.lanbemex.sim;

public interface ManagerCallback {
	void onResult(boolean result);
}
