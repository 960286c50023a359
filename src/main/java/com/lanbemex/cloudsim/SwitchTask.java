/*
 * Runnable that, when run, marks the SIM as ready app-wide, then passes its stored slot and number
 * to the activity's SIM manager.
 */
package com.lanbemex.cloudsim;

import android.util.Log;

class SwitchTask implements Runnable {
	private final int simSlot;
	private final String number;
	final MainActivity activity;

	SwitchTask(MainActivity activity, int simSlot, String number) {
		this.activity = activity;
		this.simSlot = simSlot;
		this.number = number;
	}

	@Override
	public void run() {
		Log.e("MainActivity", "execSwitch");
		MainApplication.setSimReady(true);
		activity.simManager.setSimChoice(simSlot, number);
	}
}
