/*
 * Connects to the Open Mobile API SEService. Once connected, it starts a ChannelOpener thread that
 * is given this session, its handler, the service and the AID. holder keeps the session and
 * channel used for APDUs, and transmitApdu sends over that channel. A failed service construction
 * or a null service posts message 1 to the handler. closeSession releases the channel and shuts
 * the service down.
 */
package com.lanbemex.sim;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.simalliance.openmobileapi.SEService;

public class SeSession implements SEService.CallBack {

	private Context context;
	private SEService seService;
	private String aid;
	ChannelHolder holder;
	ResultCallback callback;
	/**
	 * Bound to the constructing thread's Looper, so messages posted by the opener thread are
	 * handled on that thread.
	 */
	private Handler handler = new ReaderHandler(this);

	public SeSession(Context context, String aid, ResultCallback callback) {
		this.context = context;
		this.callback = callback;
		this.aid = aid;
		this.holder = null;
		openSeService();
	}

	private void openSeService() {
		CardUtils.logDebug("init Smartcard Service");
		boolean status = false;
		try {
			// SEService connects asynchronously and calls serviceConnected later, so reaching this
			// line means only that the connection was started.
			seService = new SEService(context, this);
			status = true;
		} catch (SecurityException e) {
			CardUtils.logStackTrace(e.getStackTrace());
			status = false;
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
			status = false;
		}
		// Both exception branches end here and post message 1 through the handler.
		if (status == false) {
			notifyFailure();
		}
	}

	private void notifyFailure() {
		Message.obtain(handler, 1).sendToTarget();
	}

	/**
	 * Same rule as in CarrierChannel: only a 9000 response yields its data, without the status
	 * bytes.
	 */
	public byte[] extractResponse(byte response[]) {
		byte[] data = null;
		if (response != null) {
			CardUtils.logDebug("Slimduet:" + CardUtils.bytesToHex(response));
			if (CardUtils.getStatusWord(response).equals("9000")) {
				data = new byte[response.length - 2];
				System.arraycopy(response, 0, data, 0, data.length);
			}
		}
		return data;
	}

	public void closeSession() {
		CardUtils.logDebug("OMA close channel");
		// The channel is closed only while the service is connected; the service is shut down
		// either way, also while it is still connecting.
		if (seService != null) {
			if (seService.isConnected()) {
				if (this.holder != null) {
					if (!isChannelClosed()) {
						try {
							this.holder.channel.close();
						} catch (Exception e) {
							CardUtils.logStackTrace(e.getStackTrace());
						}
					}
					// Cleared even when close threw, so later calls see no channel.
					this.holder.session = null;
					this.holder.channel = null;
				}
			}
			try {
				seService.shutdown();
			} catch (Exception e) {
				CardUtils.logStackTrace(e.getStackTrace());
			}
			this.holder = null;
			seService = null;
		}
	}

	/**
	 * A missing holder or channel counts as closed, so closeSession then skips the close call.
	 */
	public boolean isChannelClosed() {
		if (this.holder != null && this.holder.channel != null) {
			return this.holder.channel.isClosed();
		} else {
			return true;
		}
	}

	public byte[] transmitApdu(byte[] apdu) {
		byte[] data = null;
		try {
			// Without a channel nothing is sent and null is returned. Any exception from the
			// channel is logged and also yields null.
			if (holder != null && holder.channel != null) {
				CardUtils.logDebug("send APDU:" + CardUtils.bytesToHex(apdu));
				data = holder.channel.transmit(apdu);
				CardUtils.logDebug("response:" + CardUtils.bytesToHex(data));
			}
		} catch (IOException e) {
			CardUtils.logStackTrace(e.getStackTrace());
		} catch (IllegalArgumentException e) {
			CardUtils.logStackTrace(e.getStackTrace());
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
		}
		return data;
	}

	/**
	 * The same marker loop as CarrierChannel.verifyCard, run over this session's channel. It
	 * returns true at the first recognised response.
	 */
	final boolean probeCard() {
		boolean result = false;

		byte response[] = null;
		for (int i = 0; i < CardUtils.cardMarkers.length; i++) {
			response = transmitApdu(CardUtils.cardMarkers[i]);
			response = extractResponse(response);
			if (response != null && CardUtils.isTargetCard(response)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	public void serviceConnected(SEService service) {
		seService = service;
		// A null service posts message 1; otherwise opening the channel runs on a separate
		// ChannelOpener thread.
		if (seService != null) {
			new ChannelOpener(this, handler, seService, aid).start();
		} else {
			notifyFailure();
		}
	}
}
