/*
 * Passes card commands through one record of SIM 1's phonebook. The static start picks the record
 * for every session, the constructor starts an opening thread, and checkAdnRecord binds this
 * session to that record once probe accepts it. transmit and send use the bound record until close
 * sets it to -1.
 */
package com.lanbemex.sim;

import android.content.Context;

/**
 * SIM 1's phonebook (content://icc/adn) as the card's transport.
 */
public class AdnSession extends IccPhonebook {
	/**
	 * The phonebook row that serves as the exchange record.
	 */
	static int record;
	AdnCallback callback;
	private AdnSessionState state = new AdnSessionState(this);

	public AdnSession(Context context, AdnCallback callback) {
		super(context, "content://icc/adn");
		this.callback = callback;
		new AdnOpenThread(this, new AdnSessionHandler(this)).start();
	}

	public static void start(int index) {
		record = index;
	}

	boolean checkAdnSlot() {
		// Only bit 0x01 of the ready state counts, so a state of 3 passes and a state of 2 fails.
		return (CardUtils.getSimReadyState(context) & 0x01) != 0;
	}

	boolean checkAdnRecord() {
		if (probe(record)) {
			state.channelId = record;
		}
		// A failed probe leaves channelId as it was, so the result then rests on any earlier
		// binding.
		return state.channelId >= 0;
	}

	public byte[] transmit(byte[] apdu) {
		state.lastCommand = CardUtils.bytesToHex(apdu);
		state.lastResponse = exchange(state.channelId, state.lastCommand);
		return state.lastResponse == null ? null : CardUtils.hexToBytes(state.lastResponse);
	}

	public void send(byte[] apdu) {
		writeName(state.channelId, CardUtils.bytesToHex(apdu));
	}

	public void close() {
		state.channelId = -1;
	}
}
