/*
 * Background thread that runs three checks on an Adn2Session in order: file, then slot, then
 * record. It posts what 0 to the reply handler only if all three pass, and what 1 otherwise. Once
 * a check fails, the later checks are skipped.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class Adn2OpenThread extends Thread {
	final Adn2Session session;
	private Handler replyHandler;

	public Adn2OpenThread(Adn2Session s, Handler replyHandler) {
		session = s;
		this.replyHandler = replyHandler;
	}

	public void run() {
		// Failure (1) is the default, so any failing check falls through to it.
		Message msg = Message.obtain(replyHandler, 1);
		CardUtils.logDebug("ADN Helper 2 Open");
		if (session.checkAdnFile()) {
			if (session.checkAdn2Slot()) {
				if (session.checkAdn2Record()) {
					CardUtils.logDebug("ADN Helper 2 OK");
					msg = Message.obtain(replyHandler, 0);
				}
			}
		}
		msg.sendToTarget();
	}
}
