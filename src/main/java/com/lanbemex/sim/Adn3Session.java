package com.lanbemex.sim;

import android.content.Context;
import android.telephony.SmsManager;

import java.util.Arrays;

/**
 * The card's SMS path: a command is stored on the SIM as messages built by SmsPduUtil.buildPdu,
 * and the card's answer is read back from the SIM's messages.
 */
public class Adn3Session {
	/**
	 * The most user data that one stored message carries.
	 */
	private static final int PART_SIZE = 140;
	SmsOpenCallback callback;
	private SmsSendState state = new SmsSendState(this);

	public Adn3Session(Context context, SmsOpenCallback callback) {
		this.callback = callback;
		new SmsOpenThread(this, new SmsOpenHandler(this)).start();
	}

	boolean openSms() {
		state.smsManager = SmsManager.getDefault();
		return state.smsManager != null;
	}

	/**
	 * Same marker probe as SeSession.probeCard, through the SIM's messages.
	 */
	boolean checkSms() {
		for (int i = 0; i < CardUtils.cardMarkers.length; i++) {
			byte[] response = transmit(CardUtils.cardMarkers[i]);
			// The last two bytes are the status word; only the bytes before it are matched against
			// the markers.
			if (CardUtils.isSuccessStatus(response)
					&& CardUtils.isTargetCard(Arrays.copyOf(response, response.length - 2))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the command in parts; each part's message holds the command length, the part count
	 * and the part's number, so the reader knows which part is the last.
	 */
	public boolean send(byte[] apdu) {
		// Ceiling division: a 300-byte command gives 3 parts of 140, 140 and 20 bytes. An empty
		// command gives 0 parts, stores nothing and still returns true.
		state.partCount = (apdu.length + PART_SIZE - 1) / PART_SIZE;
		// Part numbers run from 1, and the counters live in the shared state.
		for (state.partIndex = 1; state.partIndex <= state.partCount; state.partIndex++) {
			int from = (state.partIndex - 1) * PART_SIZE;
			// The last part is cut at the command's end, so it may be shorter than PART_SIZE.
			byte[] pdu = SmsPduUtil.buildPdu(Arrays.copyOfRange(apdu, from, Math.min(apdu.length, from + PART_SIZE)),
					apdu.length, state.partCount, state.partIndex, 0);
			try {
				// The first four bytes are the service centre's address.
				if (!state.smsManager.copyMessageToIcc(Arrays.copyOf(pdu, 4),
						Arrays.copyOfRange(pdu, 4, pdu.length), SmsManager.STATUS_ON_ICC_READ)) {
					// A refused part stops the send; parts already stored are not removed here.
					return false;
				}
			} catch (Exception e) {
				CardUtils.logStackTrace(e.getStackTrace());
				return false;
			}
		}
		return true;
	}

	/**
	 * Sends the command, then joins the card's answer from the SIM's messages, skipping the ones
	 * that start with the command's own header.
	 */
	public byte[] transmit(byte[] apdu) {
		if (!send(apdu)) {
			return null;
		}
		try {
			return SmsPduUtil.joinUserData(state.smsManager.getAllMessagesFromIcc(),
					CardUtils.bytesToHex(Arrays.copyOf(apdu, 5)));
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
			return null;
		}
	}
}
