/*
 * Finds a working way to reach the card by trying channel types in a fixed chain: OMA SE service,
 * carrier API, Adn3Session, AdnSession, then Adn2Session. Each stage's listener either records
 * cardType and reports true, or tears its stage down and starts the next. The chain starts in the
 * constructor only when at least one SIM is ready. The final verdict reaches callback through
 * ManagerHandler on the constructing thread. After a true result, transmit, send and sendApdu
 * route APDUs by cardType to the session of that type.
 */
package com.lanbemex.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

public class SimManager {
	public static String manufacturer;
	public static String model;
	public static int sdkVersion;

	/**
	 * Static switches shared by all instances; a disabled stage is skipped and the next one starts
	 * directly. adnEnabled gates both the AdnSession and the Adn2Session stage.
	 */
	public static boolean seEnabled = true;
	public static boolean carrierEnabled = true;
	public static boolean adn3Enabled = true;
	public static boolean adnEnabled = true;

	private Context context;

	/**
	 * Stays -1 until a stage succeeds, then holds one of the CARD_TYPE_ constants. While it is -1,
	 * transmit returns null and send does nothing.
	 */
	int cardType = -1;

	private Object lock = new Object();

	SeSession seSession;
	CarrierChannel carrierChannel;
	Adn3Session adn3Session;
	AdnSession adnSession;
	Adn2Session adn2Session;

	/**
	 * Set by ManagerHandler from message code 20.
	 */
	byte[] syncData;

	private String aid;

	ManagerCallback callback;
	/**
	 * Created on the constructor's thread, so every result and async APDU response is delivered
	 * there, and that thread needs a Looper.
	 */
	Handler handler = new ManagerHandler(this);

	ApduCallback apduCallback;

	public SimManager(Context context, String aid, ManagerCallback callback) {
		this.context = context;
		this.aid = aid;
		this.callback = callback;
		CardUtils.status = 0;
		logDeviceInfo();

		// se => carrier => adn3 => adn => adn2 => false
		if (CardUtils.getSimReadyState(context) > 0) {
			initSeFirst();
		} else {
			handler.sendEmptyMessage(MANAGER_EVENT_RESULT_FALSE);
		}
	}

	private void initSeFirst() {
		// The SE stage needs its switch on, a smart-card service package installed, and a
		// manufacturer string without the excluded name. manufacturer is already set by
		// logDeviceInfo, which the constructor calls first.
		if (seEnabled
				&& CardUtils.hasSmartcardService(context)
				&& !manufacturer.toLowerCase().contains(
						"asus")) {
			seSession = new SeSession(context, aid, new ManagerSeListener(this));
		} else {
			initCarrierChannel();
		}
	}

	/**
	 * Reached from the chain start when SE is skipped, and from ManagerSeListener after an SE
	 * failure.
	 */
	final void initCarrierChannel() {
		if (carrierEnabled) {
			carrierChannel = new CarrierChannel(context, aid,
					new ManagerCarrierListener(this));
		} else {
			initAdn3Session();
		}
	}

	final void initAdn3Session() {
		if (adn3Enabled) {
			adn3Session = new Adn3Session(context, new ManagerAdn3Listener(
					this));
		} else {
			initAdnSession();
		}
	}

	final void initAdnSession() {
		if (adnEnabled) {
			adnSession = new AdnSession(context, new ManagerAdnListener(this));
		} else {
			initAdn2Session();
		}
	}

	final void initAdn2Session() {
		if (adnEnabled) {
			adn2Session = new Adn2Session(context,
					new ManagerAdn2Listener(this));
		} else {
			// Reached only when adnEnabled is off; no stage remains, so false is posted.
			Message.obtain(handler, MANAGER_EVENT_RESULT_FALSE).sendToTarget();
		}
	}

	@SuppressLint("NewApi")
	private void logDeviceInfo() {
		// Fills the static device fields that initSeFirst reads, so this must run before it.
		manufacturer = Build.MANUFACTURER;
		model = Build.MODEL;
		sdkVersion = Build.VERSION.SDK_INT;
		CardUtils.logDebug("Manufacturer=" + manufacturer);
		CardUtils.logDebug("Modal=" + model);
		CardUtils.logDebug("SDK=" + sdkVersion);
	}

	public int getCardType() {
		return cardType;
	}

	public void sendApdu(byte[] apdu, ApduCallback cb) {
		// SE and carrier types transmit on the caller's thread and call cb directly. The other
		// types run on a ManagerApduThread, and cb is called later through the handler.
		// apduCallback is a single field, so a response goes to whichever cb was stored last.
		if (cardType == CARD_TYPE_SE_OMAAPI
				|| cardType == CARD_TYPE_CARRIER51L) {
			byte[] result = transmit(apdu);
			cb.onResponse(result);
		} else {
			apduCallback = cb;
			new ManagerApduThread(this, handler, apdu).start();
		}
	}

	/**
	 * Blocks on the current thread. It returns null when no stage succeeded, when the session for
	 * cardType is gone, or when the session returns nothing.
	 */
	public byte[] transmit(byte[] apdu) {
		byte[] res = null;
		switch (cardType) {
		case CARD_TYPE_SE_OMAAPI:
			if (seSession != null) {
				res = seSession.transmitApdu(apdu);
			}
			break;
		case CARD_TYPE_CARRIER51L:
			if (carrierChannel != null) {
				res = carrierChannel.transmitApdu(apdu);
			}
			break;
		case CARD_TYPE_ADN3:
			if (adn3Session != null) {
				res = adn3Session.transmit(apdu);
			}
			break;
		case CARD_TYPE_ADN2:
			if (adn2Session != null) {
				res = adn2Session.transmit(apdu);
			}
			break;
		case CARD_TYPE_ADN:
			if (adnSession != null) {
				res = adnSession.transmit(apdu);
			}
			break;
		default:
			break;
		}
		return res;
	}

	public void closeAll() {
		if (seSession != null) {
			seSession.closeSession();
		}
		if (carrierChannel != null) {
			carrierChannel.closeChannel();
		}
		if (adnSession != null) {
			adnSession.close();
		}
		if (adn2Session != null) {
			adn2Session.close();
		}
	}

	public void send(byte[] apdu) {
		// Like transmit but discards the response; the ADN types call their send method instead of
		// transmit.
		switch (cardType) {
		case CARD_TYPE_SE_OMAAPI:
			if (seSession != null) {
				seSession.transmitApdu(apdu);
			}
			break;
		case CARD_TYPE_CARRIER51L:
			if (carrierChannel != null) {
				carrierChannel.transmitApdu(apdu);
			}
			break;
		case CARD_TYPE_ADN3:
			if (adn3Session != null) {
				adn3Session.send(apdu);
			}
			break;
		case CARD_TYPE_ADN2:
			if (adn2Session != null) {
				adn2Session.send(apdu);
			}
			break;
		case CARD_TYPE_ADN:
			if (adnSession != null) {
				adnSession.send(apdu);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Values stored in cardType; ManagerApduThread and the routing switches here branch on them.
	 */
	protected static final int CARD_TYPE_SE_OMAAPI = 0;
	protected static final int CARD_TYPE_CARRIER51L = 1;

	protected static final int CARD_TYPE_ADN3 = 2;
	protected static final int CARD_TYPE_ADN2 = 3;

	protected static final int CARD_TYPE_ADN = 4;

	/**
	 * Message codes handled by ManagerHandler; here TRUE is 0 and FALSE is 1, the reverse of
	 * CarrierHandler's codes.
	 */
	protected static final int MANAGER_EVENT_RESULT_TRUE = 0;
	protected static final int MANAGER_EVENT_RESULT_FALSE = 1;
	protected static final int MANAGER_EVENT_APDU_RESPONSE = 10;

}
