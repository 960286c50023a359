/*
 * Background thread that runs three AdnSession checks, ordered file, record, slot, which differs
 * from the Adn2 order. It posts what 0 to the reply handler only when all pass, and what 1
 * otherwise. Later checks are skipped after a failure.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class AdnOpenThread extends Thread {
	final AdnSession session;
	private Handler replyHandler;

	public AdnOpenThread(AdnSession s, Handler replyHandler) {
		session = s;
		this.replyHandler = replyHandler;
	}

	public void run() {
		// Failure (1) is the default, so any failing check falls through to it.
		Message msg = Message.obtain(replyHandler, 1);

		CardUtils.logDebug("ADN Helper Open");
		if (session.checkAdnFile()) {
			if (session.checkAdnRecord()) {
				if (session.checkAdnSlot()) {
					CardUtils.logDebug("ADN Helper OK");
					msg = Message.obtain(replyHandler, 0);
				}
			}
		}
		msg.sendToTarget();
	}
}
