/*
 * Receives the loader's completion message on the thread it is bound to. Code 0 installs the new
 * adapter and then clears the fragment's loading flag; any other code is ignored.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.os.Message;

class ContactsHandler extends Handler {
		final ContactsFragment fragment;
		
		ContactsHandler(ContactsFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				this.fragment.setupRecyclerView();
				this.fragment.loading = false;
				break;
			default:
				break;
			}
		}
	}
