/*
 * Background thread that runs the fragment's loadRecords and then sends message 0 to the handler.
 * The handler then attaches the loaded list on the main thread.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.os.Message;

class RecentLoadThread extends Thread {

	private Handler handler;
	final RecentFragment fragment;

	public RecentLoadThread(RecentFragment fragment, Handler handler) {
		super();

		this.fragment = fragment;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message m;

		// The message is obtained before loading but sent only after loadRecords returns.
		m = Message.obtain(this.handler, 0);

		fragment.loadRecords();
		m.sendToTarget();
	}

}
