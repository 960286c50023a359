/*
 * Exercises SimApi against AdapterCard through the SEService, Reader, Session and Channel classes:
 * connecting, reading the active slot, switching slots, sending forwarding numbers, reacting to
 * SIM state broadcasts, retrying with a growing delay, and the fallback without a smartcard
 * service. Results arrive asynchronously, so connect, reconnect and query start an operation and
 * run the looper until the listener or callback answers. heard collects each reported connection
 * result, and a fresh AdapterCard reads back what the card stored in shared preferences.
 */
package com.lanbemex.sim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanbemex.cloudsim.MainApplication;
import com.lanbemex.cloudsim.Phone;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simalliance.openmobileapi.AdapterCard;

@RunWith(RobolectricTestRunner.class)
public class SimApiTest {
	/**
	 * Connection results in the order the listener reported them; cleared before each reconnect so
	 * a test sees only the newest.
	 */
	private final List<Boolean> heard = new ArrayList<>();
	private SimApi api;

	private void connect(boolean card) throws Exception {
		Phone.prepare(card);
		api = MainApplication.getSimManager();
		api.setListener(heard::add);
		reconnect();
	}

	private void reconnect() throws Exception {
		heard.clear();
		api.startConnect();
		Phone.runUntil(() -> !heard.isEmpty());
	}

	private int query() throws Exception {
		// -2 means no answer yet, because -1 is itself a possible answer for an unknown slot.
		int[] slot = { -2 };
		api.queryStatus(position -> slot[0] = position);
		Phone.runUntil(() -> slot[0] != -2);
		return slot[0];
	}

	private void simStateChanged(String state) {
		// The state travels in the "ss" extra; the idle delivers the broadcast to registered
		// receivers before the test goes on.
		Phone.app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectsQueriesSelectsWithResetAndSendsTheForwardingNumber() throws Exception {
		connect(true);
		assertEquals(Arrays.asList(true), heard);
		assertEquals(SimManager.CARD_TYPE_SE_OMAAPI, api.getConnectionState());
		// AdapterCard starts with slot 0 active, so the first query answers 0.
		assertEquals(0, query());

		// Choosing slot 1 drops the connection and marks a switch in progress; the mark clears
		// after the reconnect, and the card then reports slot 1.
		api.setSimChoice(1, null);
		assertFalse(api.isConnected());
		assertTrue(api.isOnSwitch());
		reconnect();
		assertFalse(api.isOnSwitch());
		assertEquals(1, query());

		// The dash and space are stripped before sending, since AdapterCard stores only the digits
		// it received; its forwarding command also makes slot 0 active, so the next query answers
		// 0.
		api.setSimChoice(0, "138-0013 8000");
		AdapterCard card = new AdapterCard(Phone.app());
		assertEquals("13800138000", card.forwardNumber(0));
		reconnect();
		assertEquals(0, query());
	}

	@Test
	public void thePhoneNumberCommandCarriesTheDigitsOnlyWhenTheyAreNumeric() throws Exception {
		connect(true);
		AdapterCard card = new AdapterCard(Phone.app());
		api.sendPhoneNumber(1, "12-34");
		assertEquals("1234", card.forwardNumber(1));
		reconnect();
		// A number with a letter is not sent: the stored number stays "1234" and the connection
		// stays up; empty and null are handled the same way.
		api.sendPhoneNumber(1, "12a4");
		assertEquals("1234", card.forwardNumber(1));
		assertTrue(api.isConnected());
		api.sendPhoneNumber(1, "");
		api.sendPhoneNumber(1, null);
		assertTrue(api.isConnected());
		// Slot 1 is still active from the forwarding command sent for slot 1.
		assertEquals(1, query());
	}

	@Test
	public void reconnectsWhenTheSimIsLoadedWhileASwitchIsPendingOrAfterImsi() throws Exception {
		connect(true);
		// With a switch to slot 1 pending, a LOADED broadcast alone brings a reconnect.
		api.selectSim(1);
		heard.clear();
		simStateChanged("LOADED");
		Phone.runUntil(() -> !heard.isEmpty());
		assertEquals(Arrays.asList(true), heard);
		assertEquals(1, query());

		// After a disconnect and a select of slot 0, LOADED alone leaves the listener silent; an
		// IMSI broadcast before LOADED brings the reconnect.
		api.disconnect();
		api.selectSim(0);
		heard.clear();
		simStateChanged("LOADED");
		Phone.settle();
		assertTrue(heard.isEmpty());

		simStateChanged("IMSI");
		simStateChanged("LOADED");
		Phone.runUntil(() -> !heard.isEmpty());
		assertEquals(Arrays.asList(true), heard);
	}

	@Test
	public void theRetryDelayDoublesFromOneSecondUntilFailureIsReportedAtSixty() throws Exception {
		Phone.prepare(true);
		Phone.setSim(0, false);
		api = MainApplication.getSimManager();
		api.setListener(heard::add);
		api.reconnect();
		shadowOf(Looper.getMainLooper()).idle();
		// Each failed attempt doubles the delay: 1000, 2000, 4000, 8000, 16000, 32000 ms, with the
		// listener silent through all six waits. Doubling past 32000 would reach 60000, so the
		// delay resets to 0 and false is reported once.
		for (long delay = 1000; delay < 60000; delay *= 2) {
			assertEquals(delay, api.reconnectDelay);
			assertTrue(heard.isEmpty());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
		}
		assertEquals(0, api.reconnectDelay);
		assertEquals(Arrays.asList(false), heard);
	}

	@Test
	public void withoutASmartcardServiceTheFallbackTriesEachPathAndEndsInFalseOnce() throws Exception {
		// Without the service, every connection path is tried; the listener hears false exactly
		// once, the card type stays -1 and every session and channel field stays null.
		connect(false);
		Phone.settle();
		assertEquals(Arrays.asList(false), heard);
		SimManager manager = api.connection;
		assertEquals(-1, manager.getCardType());
		assertNull(manager.seSession);
		assertNull(manager.carrierChannel);
		assertNull(manager.adn3Session);
		assertNull(manager.adnSession);
		assertNull(manager.adn2Session);
	}

	@Test
	public void theStatusAnswerMapsToASlot() {
		SimApi sim = new SimApi(Phone.app());
		// The second byte names the slot, FF for 0 and 12 for 1, as AdapterCard builds it; any
		// other byte there, a status other than 9000, or null gives -1.
		assertEquals(0, sim.getSimPosition(new byte[] { 0, (byte) 0xFF, (byte) 0x90, 0 }));
		assertEquals(1, sim.getSimPosition(new byte[] { 0, 0x12, 0, 0, (byte) 0x90, 0 }));
		assertEquals(-1, sim.getSimPosition(new byte[] { 0, 0x13, (byte) 0x90, 0 }));
		assertEquals(-1, sim.getSimPosition(new byte[] { 0, (byte) 0xFF, 0x6D, 0 }));
		assertEquals(-1, sim.getSimPosition(new byte[] { (byte) 0xFF, (byte) 0x90, 0 }));
		assertEquals(-1, sim.getSimPosition(null));
	}
}
