package com.lanbemex.sim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Arrays;

/**
 * A SIM phonebook used as a transport to the card: a command is written as hex into the name of
 * one record, and the card answers by rewriting that record, which is then read back. Shared by
 * AdnSession (SIM 1) and Adn2Session (SIM 2).
 */
abstract class IccPhonebook {
	final Context context;
	private final Uri uri;

	IccPhonebook(Context context, String uri) {
		this.context = context;
		this.uri = Uri.parse(uri);
	}

	private Cursor query() {
		try {
			return context.getContentResolver().query(uri, null, null, null, null);
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
			return null;
		}
	}

	/**
	 * Name and number of the record, or null when the phonebook or the record can't be read.
	 */
	private String[] readRecord(int record) {
		String[] result = null;
		// A negative record skips the query, so a closed session reads nothing.
		Cursor c = record < 0 ? null : query();
		if (c != null) {
			// Records are addressed by cursor position, so the provider's row order decides which
			// record is used.
			if (c.moveToPosition(record)) {
				result = new String[] { c.getString(c.getColumnIndex("name")),
						c.getString(c.getColumnIndex("number")) };
			}
			c.close();
		}
		return result;
	}

	boolean checkAdnFile() {
		Cursor c = query();
		if (c != null) {
			c.close();
		}
		// Tells only whether the phonebook can be queried, not whether it has any rows.
		return c != null;
	}

	final boolean writeName(int record, String name) {
		String[] old = readRecord(record);
		if (old == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		// tag and number pick the row to change. newTag replaces the name, and newNumber repeats
		// the old number so that only the name changes.
		values.put("tag", old[0]);
		values.put("number", old[1]);
		values.put("newTag", name);
		values.put("newNumber", old[1]);
		try {
			return context.getContentResolver().update(uri, values, null, null) > 0;
		} catch (Exception e) {
			CardUtils.logStackTrace(e.getStackTrace());
			return false;
		}
	}

	/**
	 * Writes the command's hex into the record and returns the hex that the card left there.
	 */
	final String exchange(int record, String commandHex) {
		// The record is read right after the write. A failed write gives null rather than a read
		// of whatever the record held before.
		String[] answer = writeName(record, commandHex) ? readRecord(record) : null;
		return answer == null ? null : answer[0];
	}

	/**
	 * Sends each card marker through the record, as CarrierChannel.verifyCard does through its
	 * channel.
	 */
	final boolean probe(int record) {
		for (int i = 0; i < CardUtils.cardMarkers.length; i++) {
			String answer = exchange(record, CardUtils.bytesToHex(CardUtils.cardMarkers[i]));
			byte[] response = answer == null ? null : CardUtils.hexToBytes(answer);
			if (CardUtils.isSuccessStatus(response)
					&& CardUtils.isTargetCard(Arrays.copyOf(response, response.length - 2))) {
				return true;
			}
		}
		return false;
	}
}
