/*
 * Handler created with the fragment, on that thread's looper. Message 0, sent by the load thread,
 * makes the fragment populate its list; other codes are ignored.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.os.Message;

class RecentRefreshHandler extends Handler {

	final RecentFragment fragment;

	RecentRefreshHandler(RecentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {

		case 0:
			fragment.populateList();
			break;

		}
	}

}
