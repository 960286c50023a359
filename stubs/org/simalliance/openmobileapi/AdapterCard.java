/*
 * Stand-in for the dual-SIM adapter card, a device. Its state (active slot, slot waiting for a
 * reset, forwarding number per slot) is kept in the phone's own storage, so it outlives each
 * connection; its answers are computed from the commands that com.lanbemex.sim.SimApi sends.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.content.SharedPreferences;

public class AdapterCard {
	private static final byte[] OK = { (byte) 0x90, 0x00 };
	private final SharedPreferences memory;

	public AdapterCard(Context context) {
		memory = context.getSharedPreferences("adapter_card", Context.MODE_PRIVATE);
	}

	public int activeSlot() {
		return memory.getInt("active", 0);
	}

	public String forwardNumber(int slot) {
		return memory.getString("forward" + slot, "");
	}

	byte[] process(byte[] c) {
		int cla = c[0] & 0xFF, ins = c.length > 1 ? c[1] & 0xFF : 0, p1 = c.length > 2 ? c[2] : 0;
		if (cla == 0x91 && ins == 0xB0 && c.length == 5 && (c[2] & 0xFF) == 0x55 && (c[3] & 0xFF) == 0xAA) {
			return answer(new byte[] { 'O', 'T', 'I', '2' });
		}
		if (cla == 0xB1 && ins == 0xF6 && p1 == 8) {
			byte[] status = new byte[6];
			status[1] = (byte) (activeSlot() == 0 ? 0xFF : 0x12);
			return answer(status);
		}
		if (cla == 0xB1 && ins == 0xF6 && (p1 == 1 || p1 == 2)) {
			memory.edit().putInt("pending", p1 - 1).commit();
			return OK;
		}
		if (cla == 0xB0 && ins == 0xF6 && p1 == 7) {
			memory.edit().putInt("active", memory.getInt("pending", activeSlot())).remove("pending").commit();
			return OK;
		}
		if (cla == 0xB1 && ins == 0xF6 && (p1 == 3 || p1 == 4) && c.length > 7 && c.length >= 7 + c[6]) {
			StringBuilder digits = new StringBuilder();
			for (int i = 7; i < 7 + c[6]; i++) {
				digits.append(String.format("%02X", c[i]));
			}
			memory.edit().putString("forward" + (p1 - 3), digits.toString().replace("F", ""))
					.putInt("active", p1 - 3).commit();
			return OK;
		}
		return new byte[] { 0x6D, 0x00 };
	}

	private static byte[] answer(byte[] data) {
		byte[] response = new byte[data.length + 2];
		System.arraycopy(data, 0, response, 0, data.length);
		System.arraycopy(OK, 0, response, data.length, 2);
		return response;
	}
}
