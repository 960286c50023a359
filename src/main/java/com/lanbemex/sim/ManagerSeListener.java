/*
 * First fallback point in the chain. On success it sets CARD_TYPE_SE_OMAAPI and posts a true
 * result. On failure it shuts down and clears seSession and tries the carrier channel next.
 */
package com.lanbemex.sim;

import android.os.Message;

class ManagerSeListener implements ResultCallback {

	final SimManager manager;

	ManagerSeListener(SimManager p) {
		manager = p;
	}

	@Override
	public void onResult(boolean result) {
		if (result == true) {
			manager.cardType = SimManager.CARD_TYPE_SE_OMAAPI;
			Message.obtain(manager.handler,
					SimManager.MANAGER_EVENT_RESULT_TRUE).sendToTarget();
		} else {
			manager.seSession.closeSession();
			manager.seSession = null;
			manager.initCarrierChannel();
		}
	}

}
