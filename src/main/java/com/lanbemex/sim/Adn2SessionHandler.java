/*
 * Turns the result messages of an Adn2Session into a callback call on this handler's thread. What
 * 0 calls the session's callback with true and what 1 calls it with false. Other codes are
 * ignored, and a null callback is skipped.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class Adn2SessionHandler extends Handler {
	final Adn2Session session;

	Adn2SessionHandler(Adn2Session ses) {
		session = ses;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CardUtils.logDebug("ADN2 supported");
			if (session.callback != null) {
				session.callback.onResult(true);
			}
			break;
		case 1:
			CardUtils.logDebug("ADN2 NO supported");
			if (session.callback != null) {
				session.callback.onResult(false);
			}
			break;
		default:
			break;
		}

	}
}
