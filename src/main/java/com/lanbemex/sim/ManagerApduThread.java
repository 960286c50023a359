/*
 * Runs one APDU on the session that matches SimManager's cardType, off the calling thread. It
 * posts the response, possibly null, as msg.obj with MANAGER_EVENT_APDU_RESPONSE to the reply
 * handler, where ManagerHandler passes it to apduCallback. The SE and carrier types leave the
 * response null here, because SimManager.sendApdu handles those types synchronously and never
 * starts this thread for them. A missing session also gives null.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class ManagerApduThread extends Thread {
	final SimManager manager;
	private Handler replyHandler;
	private byte apdu[];

	public ManagerApduThread(SimManager p, Handler replyHandler, byte apdu[]) {
		manager = p;
		this.replyHandler = replyHandler;
		this.apdu = apdu;
	}

	public void run() {
		byte[] response = null;
		Message msg = Message.obtain(replyHandler,
				SimManager.MANAGER_EVENT_APDU_RESPONSE);
		switch (manager.cardType) {
		case SimManager.CARD_TYPE_SE_OMAAPI:
			break;
		case SimManager.CARD_TYPE_CARRIER51L:
			break;
		case SimManager.CARD_TYPE_ADN3:
			if (manager.adn3Session != null) {
				response = manager.adn3Session.transmit(apdu);
			}
			break;
		case SimManager.CARD_TYPE_ADN2:
			if (manager.adn2Session != null) {
				response = manager.adn2Session.transmit(apdu);
			}
			break;
		case SimManager.CARD_TYPE_ADN:
			if (manager.adnSession != null) {
				response = manager.adnSession.transmit(apdu);
			}
			break;
		default:
			break;
		}
		msg.obj = response;
		msg.sendToTarget();
	}
}
