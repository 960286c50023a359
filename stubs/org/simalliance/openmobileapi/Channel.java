/*
 * Stand-in for the Open Mobile API's logical Channel: passes each command to the card until it is
 * closed.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

public class Channel {
	private final AdapterCard card;
	private boolean closed;

	Channel(AdapterCard card) {
		this.card = card;
	}

	public byte[] transmit(byte[] command) throws IOException {
		if (closed) {
			throw new IOException("channel is closed");
		}
		return card.process(command);
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}
}
