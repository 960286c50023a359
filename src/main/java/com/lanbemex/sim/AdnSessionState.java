/*
 * State holder for an AdnSession: channelId starts at -1, and the last command and response start
 * null.
 */
package com.lanbemex.sim;

class AdnSessionState {
	final AdnSession session;
	int channelId;
	String lastCommand;
	String lastResponse;

	public AdnSessionState(AdnSession ses) {
		session = ses;
		channelId = -1;
		lastCommand = null;
		lastResponse = null;
	}
}
