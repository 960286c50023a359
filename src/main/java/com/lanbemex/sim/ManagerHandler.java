/*
 * Runs on the thread that built the SimManager and turns manager events into user callbacks.
 * RESULT_TRUE and RESULT_FALSE go to callback, APDU_RESPONSE passes msg.obj as bytes to
 * apduCallback, and code 20 stores msg.obj as syncData. Null callbacks are skipped, and unknown
 * codes are only logged.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class ManagerHandler extends Handler {
	final SimManager manager;

	ManagerHandler(SimManager p) {
		manager = p;
	}

	@Override
	public void handleMessage(Message msg) {

		CardUtils.logDebug("Message What=" + msg.what);

		switch (msg.what) {
		case SimManager.MANAGER_EVENT_RESULT_TRUE:
			if (manager.callback != null) {
				manager.callback.onResult(true);
			}
			break;
		case SimManager.MANAGER_EVENT_RESULT_FALSE:
			if (manager.callback != null) {
				manager.callback.onResult(false);
			}
			break;
		case SimManager.MANAGER_EVENT_APDU_RESPONSE:
			if (manager.apduCallback != null) {
				manager.apduCallback.onResponse((byte[]) msg.obj);
			}
			break;
		case 20:
			CardUtils.logDebug("received Sync Data");
			manager.syncData = (byte[]) msg.obj;
			break;
		default:
			break;
		}

	}
}
