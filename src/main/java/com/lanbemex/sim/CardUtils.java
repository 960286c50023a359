/*
 * Static helpers shared by the channel classes: hex and byte conversion, APDU status-word checks,
 * SELECT command building and card-marker recognition. It also probes the device for an installed
 * smart-card service package and for the ready state and IMSIs of up to two SIMs. getSimReadyState
 * writes the shared simImsis array as a side effect, and status is a shared static that SimManager
 * resets. All logging goes through one tag.
 */
package com.lanbemex.sim;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class CardUtils {

	/**
	 * Shared static value; SimManager's constructor resets it to 0.
	 */
	public static int status;
	private final static String LOG_TAG = "DuoSim2";
	public static byte[] cardMarker = new byte[] { (byte) 0x91, (byte) 0xB0, (byte) 0x55, (byte) 0xAA, (byte) 0x1A };
	/**
	 * CarrierChannel.verifyCard and SeSession.probeCard send each entry in turn and stop at the
	 * first response that isTargetCard accepts.
	 */
	public static byte[][] cardMarkers = new byte[][] { { (byte) 0x91, (byte) 0xB0, (byte) 0x55, (byte) 0xAA, (byte) 0x1A } };

	/**
	 * Filled by getSimReadyState: index 0 holds the first SIM and index 1 the second, which stays
	 * null when the per-slot query fails.
	 */
	public static String[] simImsis;

	public static void logStackTrace(StackTraceElement[] stacks) {
		for (StackTraceElement ste : stacks) {
			Log.w(LOG_TAG, ste.toString());
		}
	}

	/**
	 * Checks three package names in turn and moves to the next only on NameNotFoundException. It
	 * returns false only when all three are missing.
	 */
	public static boolean hasSmartcardService(Context ctx) {
		boolean foundService = true;
		try {
			logDebug("check android.smartcard");
			ctx.getPackageManager().getPackageInfo("android.smartcard", 0);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				logDebug("check org.simalliance.openmobileapi.service");
				ctx.getPackageManager().getPackageInfo("org.simalliance.openmobileapi.service", 0);
			} catch (PackageManager.NameNotFoundException e1) {
				try {
					logDebug("check com.sonyericsson.smartcard");
					ctx.getPackageManager().getPackageInfo("com.sonyericsson.smartcard", 0);
				} catch (PackageManager.NameNotFoundException e2) {
					foundService = false;
				}
			}
		}
		return foundService;
	}

	// getSimState(0)==5 sim0
	// getSimState(1)==5 sim1
	/**
	 * Check SIM ready state.
	 * 
	 * @return SIM1 bit0=1 Ready, SIM2 bit1=1 Ready
	 */
	public static int getSimReadyState(Context ctx) {
		// The single-SIM query sets an initial value for the first SIM; the per-slot reflective
		// queries below may overwrite it.
		boolean sim0Ready = false;
		boolean sim1Ready = false;

		String imsi1 = "";
		String imsi2 = null;

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);

		/* SIM1 */
		if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			sim0Ready = true;
		}

		/* SIM2 */
		try {
			// If getSimStateGemini is missing, getSimState(int) is tried. If both fail, sim0Ready
			// keeps the single-SIM value and the second SIM counts as not ready. If only the
			// second call throws, both calls are redone with the fallback.
			sim0Ready = isSimStateByMethod(ctx, "getSimStateGemini", 0);
			sim1Ready = isSimStateByMethod(ctx, "getSimStateGemini", 1);
		} catch (Exception e) {
			try {
				sim0Ready = isSimStateByMethod(ctx, "getSimState", 0);
				sim1Ready = isSimStateByMethod(ctx, "getSimState", 1);
			} catch (Exception noMtk) {
				sim1Ready = false;
			}

		}

		/* IMSI */
		imsi1 = telephonyManager.getSubscriberId();

		// The exception is swallowed: imsi1 then keeps the single-SIM ID and imsi2 stays null. If
		// the first call succeeds and the second throws, imsi1 has already been replaced.
		try {
			imsi1 = getSubscriberIdByMethod(ctx, "getSubscriberIdGemini", 0);
			imsi2 = getSubscriberIdByMethod(ctx, "getSubscriberIdGemini", 1);
		} catch (Exception e) {
		}

		logDebug("Sim1 IMSI=" + imsi1);
		if (imsi2 != null) {
			logDebug("Sim2 IMSI=" + imsi2);
		} else {
			logDebug("Sim2 IMSI=null");
		}

		simImsis = new String[2];
		simImsis[0] = imsi1;
		simImsis[1] = imsi2;

		// Example: first SIM ready and second not gives 0x01, and both ready gives 0x03. A result
		// of 0 makes SimManager report failure at once.
		int sims = 0;
		sims = sims | ((sim0Ready) ? 0x01 : 0);
		sims = sims | ((sim1Ready) ? 0x02 : 0);

		logDebug("SIM Ready State=" + sims);
		return sims;
	}

	/**
	 * Calls a TelephonyManager method that takes one int slot, via reflection. Any failure,
	 * including a missing method, is rethrown as a plain Exception that carries only the method
	 * name, and callers use this to pick a fallback. A null return yields null.
	 */
	private static String getSubscriberIdByMethod(Context ctx,
			String methodName, int p1) throws Exception {
		String result = null;

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> tmClz;

			tmClz = Class.forName(telephonyManager.getClass().getName());
			Method m = tmClz.getMethod(methodName, int.class);
			Object o = m.invoke(telephonyManager, p1);

			if (o != null) {
				result = String.valueOf(o);
			}

		} catch (Exception e) {
			throw new Exception(methodName);
		}
		return result;
	}

	/**
	 * Returns true only when the reflected result, parsed as an int, equals SIM_STATE_READY. A
	 * null result gives false, and a non-numeric result ends in the rethrown Exception.
	 */
	private static boolean isSimStateByMethod(Context ctx, String methodName,
			int p1) throws Exception {
		boolean status = false;

		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Class<?> tmClz;

			tmClz = Class.forName(telephonyManager.getClass().getName());
			Method m = tmClz.getMethod(methodName, int.class);
			Object o = m.invoke(telephonyManager, p1);

			if (o != null) {
				status = Integer.parseInt(o.toString()) == TelephonyManager.SIM_STATE_READY;
			}

		} catch (Exception e) {
			throw new Exception(methodName);
		}
		return status;
	}

	public static byte[] defaultSelectCommand() {
		String defaultAid = "A000000018475041432D31";
		return buildSelectCommand(defaultAid);
	}

	/**
	 * Build SELECT APDU
	 * 
	 * @return
	 */
	public static byte[] buildSelectCommand(String aidhex) {
		// The header is CLA 01, INS A4, P1 04, P2 00, followed by the AID length in bytes as two
		// hex digits. Example: a 16-hex-digit AID gives length byte 08. An odd-length AID string
		// makes hexToBytes throw.
		String hexApdu = "01A40400" + String.format("%02X", aidhex.length() / 2) + aidhex;
		return CardUtils.hexToBytes(hexApdu);
	}

	/**
	 * Get Status Word of APDU.
	 * 
	 * @param apdu
	 *            APDU Byte Array
	 * @return
	 */
	public static String getStatusWord(byte apdu[]) {
		// Returns the last two bytes as four uppercase hex digits. Null input, or input shorter
		// than two bytes, gives "0000" because sw starts zeroed.
		byte sw[] = new byte[2];
		if (apdu != null && apdu.length >= 2) {
			sw[0] = apdu[apdu.length - 2];
			sw[1] = apdu[apdu.length - 1];
		}
		logDebug("SW=" + CardUtils.bytesToHex(sw));
		return CardUtils.bytesToHex(sw);
	}

	public static boolean isTargetCard(byte[] bytes) {
		logDebug("Card Found=" + CardUtils.bytesToHex(bytes));
		logDebug(new String(bytes));
		// Matches when the hex form begins with the three-byte prefix 4F 54 49, so a shorter
		// response never matches. Null input throws, which is why callers check for null first.
		if (CardUtils.bytesToHex(bytes).startsWith("4F5449")) {
			return true;
		}
		return false;
	}

	/**
	 * Swap the two nibbles of a byte
	 * 
	 * @param x
	 * @return
	 */
	public static byte swapNibbles(byte x) {
		int y = (x & 0xFF);
		// Masking to 0..255 first keeps sign extension out of the right shift. Example: 0x1F
		// becomes 0xF1.
		return (byte) (((y & 0x0F) << 4) | ((y & 0xF0) >> 4));
	}

	/**
	 * Byte to BCD with swapped nibbles (units digit in the high nibble)
	 * 
	 * @param b
	 * @return
	 */
	public static byte packBcd(byte b) {
		// The units digit goes in the high nibble and the tens digit in the low. Example: 42 gives
		// 0x24. Only 0..99 yields two decimal digits.
		return (byte) (((b % 10) << 4) | (b / 10));
	}

	/**
	 * Convert Unicode (UCS-2) bytes to String.
	 * 
	 * @param bytes
	 * @return decoded string
	 */
	public static String bytesToUnicodeString(byte[] bytes) {
		String hex = CardUtils.bytesToHex(bytes);
		// An odd byte count is padded with 0xFF so the last char gets FF as its low byte. Example:
		// 00 41 00 decodes to "A" followed by U+00FF.
		if (bytes.length % 2 > 0) {
			hex += "FF";
		}
		CardUtils.logDebug(hex);
		bytes = CardUtils.hexToBytes(hex);
		char[] cbuf = new char[bytes.length / 2];
		// Each pair is read big-endian, high byte first; 00 41 gives 'A'.
		for (int i = 0; i < bytes.length / 2; i++) {
			int x1 = bytes[i * 2] & 0xFF;
			int x2 = bytes[i * 2 + 1] & 0xFF;
			cbuf[i] = (char) ((x1 << 8) + x2);
		}
		return String.valueOf(cbuf);
	}

	/**
	 * Default Setting Code
	 * 
	 * @param dn
	 * @return
	 */
	public static int getDefaultCode(String dn) {
		int num = 0;
		return num;
	}

	/**
	 * Reads two hex digits per byte, case-insensitively. An odd length throws
	 * StringIndexOutOfBoundsException, and non-hex characters are not rejected: Character.digit
	 * returns -1 for them.
	 */
	public static byte[] hexToBytes(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	public static String bytesToHex(byte[] bytes) {
		final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Produces uppercase output, two chars per byte. Empty input gives an empty string, and
		// null throws.
		char[] hexChars = new char[bytes.length * 2];
		int v;
		for (int j = 0; j < bytes.length; j++) {
			v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static boolean isSuccessStatus(byte[] response) {
		boolean result = false;
		// Only an exact 9000 counts as success.
		if (CardUtils.getStatusWord(response).equals("9000")) {
			result = true;
		}
		return result;
	}

	public static boolean isBusyStatus(byte[] response) {
		boolean result = false;
		// Either of these status words counts as busy. A response without a status word reads as
		// 0000 and is not busy.
		String codes[] = new String[] { "6E00", "6A86" };
		for (int i = 0; i < codes.length; i++) {
			if (CardUtils.getStatusWord(response).equals(codes[i])) {
				result = true;
				break;
			}
		}
		return result;
	}

	public static void logDebug(String msg) {
		Log.d(LOG_TAG, msg);
	}

	public static void logVerbose(String msg) {
		Log.v(LOG_TAG, msg);
	}

}
