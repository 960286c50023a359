/*
 * State holder for an Adn2Session: channelId starts at -1, and the last command and response start
 * null.
 */
package com.lanbemex.sim;

class Adn2SessionState {
	final Adn2Session session;
	int channelId;
	String lastCommand;
	String lastResponse;

	public Adn2SessionState(Adn2Session ses) {
		session = ses;
		channelId = -1;
		lastCommand = null;
		lastResponse = null;
	}
}
