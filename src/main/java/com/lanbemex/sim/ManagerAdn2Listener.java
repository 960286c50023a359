/*
 * Last stage of the SimManager chain. On success it records CARD_TYPE_ADN2 and posts a true
 * result. On failure it closes and drops adn2Session and posts false, since no stage follows.
 */
package com.lanbemex.sim;

import android.os.Message;

class ManagerAdn2Listener implements Adn2Callback {
	final SimManager manager;

	ManagerAdn2Listener(SimManager p) {
		manager = p;
	}

	@Override
	public void onResult(boolean result) {
		Message msg = Message.obtain(manager.handler,
				SimManager.MANAGER_EVENT_RESULT_FALSE);
		if (result == true) {
			manager.cardType = SimManager.CARD_TYPE_ADN2;
			msg = Message.obtain(manager.handler,
					SimManager.MANAGER_EVENT_RESULT_TRUE);
		} else {
			manager.adn2Session.close();
			manager.adn2Session = null;
		}
		msg.sendToTarget();
	}
}
