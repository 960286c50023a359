/*
 * Applies a channel-open result to the owning SeSession on the handler's thread and reports it
 * through the callback, if set.
 */
package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;

class ReaderHandler extends Handler {
	final SeSession   owner;
	ReaderHandler(SeSession owner) {
		this.owner   = owner;		
	} 
    @Override
    public void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 0: // channel opened
    		owner.holder = (ChannelHolder) msg.obj;
    		if (owner.callback != null) {
    			// The reported result is the probe's answer, so an opened channel alone does not
    			// mean success.
    			owner.callback.onResult(owner.probeCard());
    		}
    		break;
    	case 1: // channel open failed
    		owner.closeSession();
        	if (owner.callback != null) {
        		owner.callback.onResult(false);
        	}   		
    		break;
    	default:
    	}
	}
}
