/*
 * Background thread that fills the fragment's contact list and then posts message 0 to the
 * handler, whose handleMessage builds the adapter on the handler's own thread.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ContactsLoaderThread extends Thread {

	private Context context;
	private Handler handler;

	final ContactsFragment fragment;
	
	public ContactsLoaderThread(ContactsFragment fragment, Context context,
			Handler handler) {
		this.fragment = fragment;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		this.fragment.loadContacts(this.context);
		Message.obtain(this.handler, 0).sendToTarget();
	}
}
