/*
 * Turns what 0 and what 1 from an AdnSession into a true or false callback on this handler's
 * thread. Other codes are ignored, and a null callback is skipped.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class AdnSessionHandler extends Handler {
	final AdnSession session;

	AdnSessionHandler(AdnSession ses) {
		session = ses;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			CardUtils.logDebug("ADN supported");
			if (session.callback != null) {
				session.callback.onResult(true);
			}
			break;
		case 1:
			CardUtils.logDebug("ADN NO supported");
			if (session.callback != null) {
				session.callback.onResult(false);
			}
			break;
		default:
			break;
		}

	}
}
