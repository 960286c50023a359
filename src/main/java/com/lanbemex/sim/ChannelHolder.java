/*
 * Pairs an open session and logical channel with the SeSession that asked for them, for handing
 * between threads.
 */
package com.lanbemex.sim;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Session;

//--Channel holder
class ChannelHolder {
	final SeSession   owner;
	Session    session;
	Channel    channel;

    public ChannelHolder(SeSession owner) {
    	this.owner   = owner;
        this.session = null;
        this.channel = null;
    }
}
