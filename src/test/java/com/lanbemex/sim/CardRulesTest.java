/*
 * Unit checks of the card helpers: building a 3GPP SMS PDU and parsing it back into a DataBlock,
 * joining the user data of several messages, reading status words, and hex, nibble and BCD
 * conversions. message builds a PDU from data, declared length, offset and status, then parses it
 * with SmsMessage, so each test starts from a real message object.
 */
package com.lanbemex.sim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.telephony.SmsMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
	private static SmsMessage message(byte[] data, int length, int offset, int status) {
		byte[] pdu = SmsPduUtil.buildPdu(data, length, offset, status, 0);
		return SmsMessage.createFromPdu(pdu, SmsMessage.FORMAT_3GPP);
	}

	@Test
	public void aBuiltPduParsesBackToItsFields() {
		byte[] data = CardUtils.hexToBytes("4F544990");
		DataBlock block = SmsPduUtil.parseMessage(message(data, 4, 2, 1), "FFFF");
		assertEquals(4, block.length);
		assertEquals(2, block.offset);
		assertEquals(1, block.status);
		assertArrayEquals(data, block.data);
	}

	@Test
	public void userDataIsJoinedInOrderUpToTheLastPartSkippingOwnMessages() {
		List<SmsMessage> messages = Arrays.asList(
				message(CardUtils.hexToBytes("B1F6080006"), 5, 1, 1),
				message(CardUtils.hexToBytes("0102"), 4, 2, 1),
				message(CardUtils.hexToBytes("0304"), 4, 2, 2),
				message(CardUtils.hexToBytes("0506"), 4, 2, 2));
		// The first message's data begins with the prefix passed in, so it is skipped; the others
		// join in order, and the result stops at four bytes, their declared length, leaving out
		// the last 0506. Only the skipped message, or a null list, gives null.
		assertArrayEquals(CardUtils.hexToBytes("01020304"), SmsPduUtil.joinUserData(messages, "B1F608"));
		assertNull(SmsPduUtil.joinUserData(messages.subList(0, 1), "B1F608"));
		assertNull(SmsPduUtil.joinUserData(null, ""));
	}

	@Test
	public void statusWordsAreTheLastTwoBytes() {
		// The status word is the last two bytes as hex; fewer than two bytes, or null, give
		// "0000". isSuccessStatus needs 90 00 at the end, so 90 00 01 fails.
		assertEquals("9000", CardUtils.getStatusWord(new byte[] { 1, (byte) 0x90, 0 }));
		assertEquals("0000", CardUtils.getStatusWord(new byte[] { (byte) 0x90 }));
		assertEquals("0000", CardUtils.getStatusWord(null));
		assertTrue(CardUtils.isSuccessStatus(new byte[] { (byte) 0x90, 0 }));
		assertFalse(CardUtils.isSuccessStatus(new byte[] { (byte) 0x90, 0, 1 }));
	}

	@Test
	public void hexAndBcdKeepTheirDigits() {
		byte[] bytes = { 0, 0x0F, (byte) 0xF0, (byte) 0xAB, 0x7F };
		assertEquals("000FF0AB7F", CardUtils.bytesToHex(bytes));
		assertArrayEquals(bytes, CardUtils.hexToBytes("000ff0AB7F"));
		// swapNibbles exchanges the halves, 0x3A to 0xA3; packBcd puts the units digit high and
		// the tens low, so 42 gives 0x24 and 9 gives 0x90.
		assertEquals((byte) 0xA3, CardUtils.swapNibbles((byte) 0x3A));
		assertEquals((byte) 0x24, CardUtils.packBcd((byte) 42));
		assertEquals((byte) 0x90, CardUtils.packBcd((byte) 9));
		assertEquals("01A404000BA000000018475041432D31", CardUtils.bytesToHex(CardUtils.defaultSelectCommand()));
		// "OTI2" is what AdapterCard answers to its identify command; the same letters shifted by
		// one place are rejected.
		assertTrue(CardUtils.isTargetCard("OTI2".getBytes()));
		assertFalse(CardUtils.isTargetCard("XOTI".getBytes()));
	}
}
