/*
 * Turns CarrierChannel's open result into a callback on this handler's thread. Here what 1 means
 * success and what 0 failure, the reverse of the ADN handlers. Other codes and a null callback are
 * ignored.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class CarrierHandler extends Handler {
	final CarrierChannel carrier;

	CarrierHandler(CarrierChannel p) {
		carrier = p;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (carrier.callback != null) {
				carrier.callback.onResult(false);
			}
			break;
		case 1:
			if (carrier.callback != null) {
				carrier.callback.onResult(true);
			}
			break;
		default:
			break;
		}
	}
}
