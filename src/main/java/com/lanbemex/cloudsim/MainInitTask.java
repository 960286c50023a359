/*
 * Runnable that starts the activity's SIM setup check when it runs.
 */
package com.lanbemex.cloudsim;

class MainInitTask implements Runnable {
	final MainActivity activity;

	MainInitTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.checkSimSetup();
	}

}
