/*
 * Passes a click on to the dialer fragment's callWithSlot with slot 1, which saves the typed
 * number and hands the call to the activity.
 */
package com.lanbemex.cloudsim;

import android.view.View;

class CallSim2Listener implements View.OnClickListener {
			
			final DialerFragment fragment;
			
			CallSim2Listener(DialerFragment fragment){
				this.fragment = fragment;
			}
			@Override
			public void onClick(View v) {
				fragment.callWithSlot(1);
			}
		}
