/*
 * Stand-in for the Open Mobile API's Reader: the SIM slot that holds the stand-in AdapterCard.
 */
package org.simalliance.openmobileapi;

public class Reader {
	private final String name;
	private final AdapterCard card;

	Reader(String name, AdapterCard card) {
		this.name = name;
		this.card = card;
	}

	public String getName() {
		return name;
	}

	public Session openSession() {
		return new Session(card);
	}
}
