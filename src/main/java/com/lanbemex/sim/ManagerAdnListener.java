/*
 * On success it sets CARD_TYPE_ADN and posts a true result to SimManager's handler. On failure it
 * closes and clears adnSession and starts the Adn2Session stage instead of reporting false.
 */
package com.lanbemex.sim;

import android.os.Message;

class ManagerAdnListener implements AdnCallback {
	final SimManager manager;

	ManagerAdnListener(SimManager p) {
		manager = p;
	}

	@Override
	public void onResult(boolean result) {
		Message msg = Message.obtain(manager.handler,
				SimManager.MANAGER_EVENT_RESULT_FALSE);
		if (result == true) {
			manager.cardType = SimManager.CARD_TYPE_ADN;
			msg = Message.obtain(manager.handler,
					SimManager.MANAGER_EVENT_RESULT_TRUE);
			msg.sendToTarget();
		} else {
			manager.adnSession.close();
			manager.adnSession = null;
			manager.initAdn2Session();
		}
	}
}
