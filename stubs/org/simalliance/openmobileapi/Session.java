/*
 * Stand-in for the Open Mobile API's Session with the card in a reader.
 */
package org.simalliance.openmobileapi;

public class Session {
	private final AdapterCard card;

	Session(AdapterCard card) {
		this.card = card;
	}

	public Channel openLogicalChannel(byte[] aid) {
		return new Channel(card);
	}

	/**
	 * This closes nothing, unlike the API's Session.close, which also closes the channels opened
	 * in the session.
	 */
	public void close() {
	}
}
