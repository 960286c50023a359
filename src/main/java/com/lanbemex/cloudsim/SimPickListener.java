/*
 * Receives the chosen SIM position, clears the activity's setup-running flag, logs the position
 * and hands it to the activity to apply.
 */
package com.lanbemex.cloudsim;

import android.util.Log;

import com.lanbemex.sim.SimPositionListener;

class SimPickListener implements SimPositionListener {
	final MainActivity activity;

	SimPickListener(MainActivity activity) {
		this.activity = activity;
	}

	// Called with the SIM position; apply it
	@Override
	public void onPosition(int pos) {
		activity.setupRunning = false;
		Log.e("MainActivity", "sim="+pos);
		activity.applySimSlot(pos);
	}
}
