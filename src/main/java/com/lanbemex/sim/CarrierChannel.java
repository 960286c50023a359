/*
 * Opens a logical channel to the card through TelephonyManager's carrier API, verifies it by
 * sending the card markers, then relays APDUs on that channel. The constructor starts opening at
 * once. Below Lollipop it posts failure straight away; otherwise a CarrierOpenThread runs
 * openChannel off the caller's thread and posts 1 for success or 0 for failure to CarrierHandler,
 * which calls the callback. channelId is -1 whenever no verified channel is held, and transmitApdu
 * then returns null.
 */
package com.lanbemex.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class CarrierChannel {
	private Context context;
	private TelephonyManager telephony;

	CarrierCallback callback;

	private int channelId = -1;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so that
	 * thread needs a Looper, and the callback runs there.
	 */
	private Handler handler = new CarrierHandler(this);

	/**
	 * Initialize Card Channel helper using Carrier API <br>
	 * Open Channel at the same time<br>
	 * 
	 * @param ctx
	 * @param aid
	 * @param cb
	 */
	public CarrierChannel(Context ctx, String aid, CarrierCallback cb) {
		context = ctx;
		callback = cb;
		channelId = -1;
		telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		startOpen(aid);
	}

	private void startOpen(String aid) {
		// iccOpenLogicalChannel exists only from API 21, so older devices get failure (what 0)
		// without an attempt.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Message.obtain(handler, 0).sendToTarget();
		} else {
			new CarrierOpenThread(this, handler, aid).start();
		}
	}

	/**
	 * Open Channel and verify the card
	 * 
	 * @param target
	 * @param aid
	 */
	final void openChannel(Handler target, String aid) { // run under thread
		Message msg = null;
		CardUtils.logDebug("CS Open Channel");
		// Failure (0) is the default. It is replaced by 1 only once a channel is open and
		// verified; any exception keeps 0.
		msg = Message.obtain(target, 0);
		try {
			IccOpenLogicalChannelResponse icc = telephony.iccOpenLogicalChannel(aid);
			if (icc != null && icc.getStatus() == IccOpenLogicalChannelResponse.STATUS_NO_ERROR) {
				channelId = icc.getChannel();
				CardUtils.logDebug("CS Channel=" + channelId);
				// A channel that opens but answers no marker is closed again, so no unverified
				// channel stays held.
				if (verifyCard() == false) {
					telephony.iccCloseLogicalChannel(channelId);
					channelId = -1;
				}
			} else {
				// On an error status the response may still carry a channel number, which is
				// closed before giving up.
				if (icc != null) {
					telephony.iccCloseLogicalChannel(icc.getChannel());
				}
				channelId = -1;
			}
			if (channelId >= 0) {
				msg = Message.obtain(target, 1);
			}
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
			channelId = -1;
		}
		msg.sendToTarget();
	}

	/**
	 * Verify the Card
	 * 
	 * @return
	 */
	private boolean verifyCard() {
		// Sends each marker on the new channel. A response counts only if its status word is 9000
		// and its data passes isTargetCard.
		boolean status = false;
		byte[] response;
		for (int i = 0; i < CardUtils.cardMarkers.length; i++) {
			CardUtils.logDebug("CS Send Apdu=" + CardUtils.bytesToHex(CardUtils.cardMarkers[i]));
			response = transmitApdu(CardUtils.cardMarkers[i]);
			response = extractResponse(response);
			if (response != null && CardUtils.isTargetCard(response)) {
				status = true;
				break;
			}
		}
		return status;
	}

	/**
	 * Close Channel
	 */
	public void closeChannel() {
		CardUtils.logDebug("CarrierService close channel");
		// Skipped when no channel is held. channelId is reset even if the close call throws.
		if (channelId != -1) {
			try {
				telephony.iccCloseLogicalChannel(channelId);
			} catch (Exception e) {
				CardUtils.logStackTrace(e.getStackTrace());
			}
			channelId = -1;
		}
	}

	/**
	 * Get response data (0x9000)
	 * 
	 * @param response
	 * @return
	 */
	public byte[] extractResponse(byte response[]) {
		// Strips the status bytes only for 9000. Example: a 5-byte response ending 90 00 yields
		// its first 3 bytes; any other status yields null.
		byte[] data = null;
		if (response != null) {
			CardUtils.logDebug("CS Slimduet:" + CardUtils.bytesToHex(response));
			if (CardUtils.getStatusWord(response).equals("9000")) {
				data = new byte[response.length - 2];
				System.arraycopy(response, 0, data, 0, data.length);
			}
		}
		return data;
	}

	/**
	 * Transmit APDU Command
	 * 
	 * @param apdu
	 * @return
	 */
	public byte[] transmitApdu(byte apdu[]) {
		String result = null;
		byte[] resultBytes = null;
		String dataHex = null;

		// Requires an open channel and at least the five header bytes; otherwise null is returned
		// without contacting the card.
		if (channelId != -1 && apdu.length >= 5) {
			// Header
			int cla = (apdu[0] & 0xFF);
			int ins = (apdu[1] & 0xFF);
			int p1 = (apdu[2] & 0xFF);
			int p2 = (apdu[3] & 0xFF);
			int p3 = (apdu[4] & 0xFF);
			// Data Parameter
			if (apdu.length > 5) {
				byte[] dataBytes = new byte[apdu.length - 5];
				System.arraycopy(apdu, 5, dataBytes, 0, dataBytes.length);
				dataHex = CardUtils.bytesToHex(dataBytes);
			}

			try {
				result = telephony.iccTransmitApduLogicalChannel(channelId, cla, ins, p1, p2, p3, dataHex);
			} catch (Exception e) {
				CardUtils.logStackTrace(e.getStackTrace());
				result = null;
			}
			// The platform returns hex text with the status word appended, which is converted back
			// to bytes here.
			if (result != null) {
				resultBytes = CardUtils.hexToBytes(result);
			}
		}
		return resultBytes;
	}

}
