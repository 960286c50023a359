/*
 * On success it sets CARD_TYPE_CARRIER51L and posts a true result. On failure it closes and clears
 * carrierChannel and continues the chain with the Adn3Session stage.
 */
package com.lanbemex.sim;

import android.os.Message;

class ManagerCarrierListener implements CarrierCallback {
	final SimManager manager;

	ManagerCarrierListener(SimManager p) {
		manager = p;
	}

	@Override
	public void onResult(boolean result) {
		if (result == true) {
			manager.cardType = SimManager.CARD_TYPE_CARRIER51L;
			Message.obtain(manager.handler,
					SimManager.MANAGER_EVENT_RESULT_TRUE).sendToTarget();
		} else {
			manager.carrierChannel.closeChannel();
			manager.carrierChannel = null;
			manager.initAdn3Session();
		}
	}
}
