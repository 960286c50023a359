/*
 * On success it sets CARD_TYPE_ADN3 and posts a true result to SimManager's handler. On failure it
 * clears adn3Session and continues the chain with the AdnSession stage instead of reporting false.
 */
package com.lanbemex.sim;

import android.os.Message;

class ManagerAdn3Listener implements SmsOpenCallback {
	final SimManager manager;

	ManagerAdn3Listener(SimManager p) {
		manager = p;
	}

	@Override
	public void onResult(boolean result) {
		if (result == true) {
			manager.cardType = SimManager.CARD_TYPE_ADN3;
			Message.obtain(manager.handler,
					SimManager.MANAGER_EVENT_RESULT_TRUE).sendToTarget();
		} else {
			manager.adn3Session = null;
			manager.initAdnSession();
		}

	}
}
