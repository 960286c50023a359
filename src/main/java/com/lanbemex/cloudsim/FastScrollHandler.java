/*
 * On any message, clears the recycler view's dragging flag and invalidates the view so it redraws;
 * the message's content is not read.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.os.Message;

class FastScrollHandler  extends Handler {
		final FastScrollRecyclerView recyclerView;
		
		FastScrollHandler(FastScrollRecyclerView recyclerView){
			this.recyclerView = recyclerView;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			recyclerView.dragging = false;
			recyclerView.invalidate();
		}
	}
