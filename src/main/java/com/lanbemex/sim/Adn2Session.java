/*
 * Passes card commands through one record of SIM 2's phonebook. The static start picks the record
 * for every session, the constructor starts an opening thread, and checkAdn2Record binds this
 * session to that record once probe accepts it. transmit and send use the bound record until close
 * sets it to -1.
 */
package com.lanbemex.sim;

import android.content.Context;

/**
 * SIM 2's phonebook (content://icc/adn2) as the card's transport.
 */
public class Adn2Session extends IccPhonebook {
	/**
	 * The phonebook row that serves as the exchange record.
	 */
	static int record;
	Adn2Callback callback;
	private Adn2SessionState state = new Adn2SessionState(this);

	public Adn2Session(Context context, Adn2Callback callback) {
		super(context, "content://icc/adn2");
		this.callback = callback;
		new Adn2OpenThread(this, new Adn2SessionHandler(this)).start();
	}

	public static void start(int index) {
		record = index;
	}

	/**
	 * Only bit 0x02 of the ready state counts, so a state of 3 passes and a state of 1 fails.
	 */
	boolean checkAdn2Slot() {
		return (CardUtils.getSimReadyState(context) & 0x02) != 0;
	}

	boolean checkAdn2Record() {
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
