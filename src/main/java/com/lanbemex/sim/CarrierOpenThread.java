/*
 * Thread that runs CarrierChannel.openChannel with the given AID and reply handler, so the
 * blocking open and verification stay off the caller's thread.
 */
package com.lanbemex.sim;

import android.os.Handler;

class CarrierOpenThread extends Thread {
	final CarrierChannel channel;
	private Handler replyHandler;
	private String aid;

	public CarrierOpenThread(CarrierChannel channel, Handler replyHandler,
			String aid) {
		this.channel = channel;
		this.replyHandler = replyHandler;
		this.aid = aid;
	}

	public void run() {
		channel.openChannel(replyHandler, aid);
	}
}
