package com.lanbemex.sim;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

//--Channel open
class ChannelOpener extends Thread {
	final SeSession   owner;

	private Handler handler;
    private SEService seService;
    private String aid;

    public ChannelOpener(SeSession owner, Handler h, SEService s, String a) {
    	this.owner   = owner;
        this.handler = h;
        this.seService = s;
        this.aid = a;
    }

    @Override
    public void run() {
        Reader[] readers;
        // 1 = open failed, replaced by 0 once a logical channel is opened
        Message message = Message.obtain(handler, 1);
        // Any failure listing readers leaves readers null, which is reported as an open failure.
        try {
            readers = seService.getReaders();
        } catch (NullPointerException e) {
            readers = null;
            CardUtils.logStackTrace(e.getStackTrace());
        } catch (IllegalArgumentException e) {
            readers = null;
            CardUtils.logStackTrace(e.getStackTrace());
        } catch (Exception e) {
            readers = null;
            CardUtils.logStackTrace(e.getStackTrace());
        }

        if (readers != null && readers.length > 0) {
    	// One holder is reused across readers; a reader that gives no channel has its session
    	// closed first.
    	ChannelHolder holder    = new ChannelHolder(owner);
	    for (int j = 0; j < readers.length; j++) {
	    	Log.e("duoSIM2",readers[j].getName());
	    	try {
	    		CardUtils.logDebug(readers[j].getName() + " open session");
	        	holder.session = readers[j].openSession();
	    		if (holder.session != null) {
	    			CardUtils.logDebug(readers[j].getName()	+ " open logic channel: " + aid);	    			
	    			holder.channel = holder.session.openLogicalChannel(CardUtils.hexToBytes(aid));
	    			if (holder.channel != null) {
	    				CardUtils.logDebug(readers[j].getName()	+ " open logic channel success");
		            	// The first reader that yields a channel wins and ends the search.
		            	message = Message.obtain(handler, 0, holder);
	    				break;
	    			} else {
	    				CardUtils.logDebug(readers[j].getName() + " no logic channel");
	    			}
	    		}
	    	} catch (java.lang.Exception e) {
	        	CardUtils.logDebug(readers[j].getName() + " open fail");
 		        // A channel opened before the exception is closed so the next reader starts clean.
 		        if (holder.channel != null) {  //if found, so close it
		        	holder.channel.close();
		            holder.channel = null;
		        }	    	
		        CardUtils.logStackTrace(e.getStackTrace());
	    	}
	    	// Reached only when this reader gave no channel: its session is closed before the next
	    	// reader's takes its place.
	    	if (holder.session != null) {
	    		try {
	    			holder.session.close();
	    		} catch (java.lang.Exception e) {
	    			CardUtils.logStackTrace(e.getStackTrace());
	    		}
	    		holder.session = null;
	    	}
	    }
	    }
        // Sent exactly once, after the loop, with code 0 and the holder or code 1.
        message.sendToTarget();
    }
}
