/*
 * Drives the dialer fragment through its views to check its behaviour. The keypad and delete keys
 * are checked, and so is the call bar's switch button, where a tap calls, a drag to an end opens a
 * dialog, and the chosen dialog item switches the card slot or saves a forwarding number. Helpers
 * turn characters into keypad clicks, build touch events on the bar, pick dialog items and read
 * the next started activity, which assertCall expects to be a call with the slot in two extras.
 */
package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.simalliance.openmobileapi.AdapterCard;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private MainActivity main;
	private View dialer;

	private void start() throws Exception {
		main = Phone.startMain();
		// Phone.prepare clears DialerFragment.instance, so this view belongs to the fragment
		// created in this run.
		dialer = DialerFragment.instance.getView();
	}

	private String number() {
		return ((TextView) dialer.findViewById(R.id.phoneNumber)).getText().toString();
	}

	private void type(String keys) {
		for (char key : keys.toCharArray()) {
			// Digits 1 to 9 use their own digit as tag, while '*', '0' and '#' map to "10", "11"
			// and "12". For example, "*0" clicks tags 10 and then 11.
			String tag = key == '*' ? "10" : key == '0' ? "11" : key == '#' ? "12" : String.valueOf(key);
			dialer.findViewWithTag(tag).performClick();
		}
	}

	private static void touch(View view, int action, float x) {
		// Each event has a down time of 0, a fixed y of 10 and no meta state; only x and the
		// action vary.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	/**
	 * Presses the switch button, moves it by dx and lets it go.
	 */
	private void drag(float dx) {
		View bar = dialer.findViewById(R.id.callView);
		View button = dialer.findViewById(R.id.switchBtn);
		// The press starts at the button's horizontal centre, using its x within its parent.
		float x = button.getX() + button.getWidth() / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, x);
		// With dx 0 no move is sent, so the down and up land on the same point and act as a tap.
		if (dx != 0) {
			touch(bar, MotionEvent.ACTION_MOVE, x + dx);
		}
		touch(bar, MotionEvent.ACTION_UP, x + dx);
		// Idling runs whatever the touch posted, such as a dialog or a started call, before the
		// test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void dragToEnd(int slot) {
		View bar = dialer.findViewById(R.id.callView);
		View button = dialer.findViewById(R.id.switchBtn);
		// For slot 1 the move puts the button's right edge one pixel short of the bar's end. With
		// a bar 480 wide and a button 100 wide at x 0, dx is 379. For slot 0 it puts the left edge
		// at x 1, so a button at 380 moves by -379.
		drag(slot == 1 ? bar.getWidth() - button.getX() - button.getWidth() - 1 : 1 - button.getX());
	}

	private static void choose(AlertDialog dialog, int item) {
		ListView list = dialog.getListView();
		// Clicking the adapter's own row view selects the item the way a user tap would; the
		// positive button then confirms that choice.
		list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static EditText editText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		// The search is depth-first in child order and returns the first EditText found, or null
		// if none exists.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void assertCall(String number, int slot) {
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + number, call.getDataString());
		assertEquals(slot, call.getIntExtra("slot", -1));
		// The slot must appear under both extra names.
		assertEquals(slot, call.getIntExtra("com.android.phone.extra.slot", -1));
	}

	@Test
	public void keysAppendTheirDigitsAndDeleteRemovesTheLast() throws Exception {
		start();
		type("123456789*0#");
		assertEquals("123456789*0#", number());
		View zero = dialer.findViewById(R.id.keypad11);
		touch(zero, MotionEvent.ACTION_DOWN, 1);
		// Holding "0" down for a second of looper time makes a long press, which appends "+"
		// instead of "0".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(zero, MotionEvent.ACTION_UP, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("123456789*0#+", number());
		View delete = dialer.findViewById(R.id.delNumber);
		touch(delete, MotionEvent.ACTION_DOWN, 1);
		touch(delete, MotionEvent.ACTION_UP, 1);
		assertEquals("123456789*0#", number());
		assertEquals(View.VISIBLE, delete.getVisibility());

		((TextView) dialer.findViewById(R.id.phoneNumber)).setText("");
		type("7");
		touch(delete, MotionEvent.ACTION_DOWN, 1);
		touch(delete, MotionEvent.ACTION_UP, 1);
		assertEquals("", number());
		// The delete key stays visible while any digits remain and becomes GONE once the number is
		// empty.
		assertEquals(View.GONE, delete.getVisibility());
	}

	@Test
	public void aTapOnTheSwitchCallsOnSlotZeroAndTheNativeSimButtonOnSlotOne() throws Exception {
		// Slot 1 is made ready before start, so the dialer is built with both SIMs ready.
		Phone.setSim(1, true);
		start();
		type("123");
		drag(0);
		assertCall("123", 0);
		// A tap calls at once and keeps no number for later dialling.
		assertNull(AppUtils.getCallNumber(main));
		dialer.findViewById(R.id.sim2call).performClick();
		assertCall("123", 1);
	}

	@Test
	public void draggingToTheOtherEndAndConfirmingSwitchesTheCardAndDials() throws Exception {
		start();
		type("555");
		dragToEnd(1);
		// Item 1 of the action dialog is the switch; item 0 is the forwarding choice used in a
		// later test.
		choose((AlertDialog) ShadowDialog.getLatestDialog(), 1);
		AdapterCard card = new AdapterCard(main);
		// The test first waits for the card to report slot 1 and the SIM manager to disconnect. A
		// SIM_STATE_CHANGED broadcast with ss LOADED then lets the app read the new slot.
		Phone.runUntil(() -> card.activeSlot() == 1 && !MainApplication.getSimManager().isConnected());
		Phone.app().sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "LOADED"));
		Phone.runUntil(() -> AppUtils.getCurrentSim(main) == 1);
		assertEquals(1, AppUtils.getCurrentSim(main));
		// After the switch the slot 2 label takes 0xff142cfb and the slot 1 label 0xff8f8f8f.
		assertEquals(0xff142cfb, ((TextView) dialer.findViewById(R.id.sim2Text)).getCurrentTextColor());
		assertEquals(0xff8f8f8f, ((TextView) dialer.findViewById(R.id.sim1Text)).getCurrentTextColor());
		// The number typed before the switch is dialled once the switch completes, and the call
		// carries slot extra 0.
		assertCall("555", 0);
	}

	@Test
	public void draggingToTheCurrentSlotOrHalfWayShowsNothing() throws Exception {
		start();
		type("555");
		dragToEnd(0);
		assertNull(ShadowDialog.getLatestDialog());
		// A 20 pixel move reaches neither end, so no dialog and no call follow.
		drag(20);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theForwardingChoiceSavesANumberAndSendsItToTheCard() throws Exception {
		start();
		dragToEnd(1);
		choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirming with the field left empty stores "" and leaves the card on slot 0; settle
		// gives the app's threads a second of looper time first.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Phone.settle();
		AdapterCard card = new AdapterCard(main);
		assertEquals("", AppUtils.getCfNumber(main, 1));
		assertEquals(0, card.activeSlot());

		dragToEnd(1);
		choose((AlertDialog) ShadowDialog.getLatestDialog(), 0);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		editText(ask.getWindow().getDecorView()).setText("13912345678");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only a non-empty number is saved and sent, and with it the card moves to slot 1.
		Phone.runUntil(() -> card.activeSlot() == 1);
		assertEquals("13912345678", AppUtils.getCfNumber(main, 1));
		assertEquals("13912345678", card.forwardNumber(1));
	}

	@Test
	public void aChinaMobileSimOnlyAsksToConfirmTheSwitch() throws Exception {
		start();
		// With this IMSI saved, the drag opens a plain confirmation with no list of choices.
		AppUtils.saveImsi(main, "460031234567890");
		dragToEnd(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNull(((AlertDialog) confirm).getListView());
		((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AdapterCard card = new AdapterCard(main);
		// runUntil returns the condition, so the assertion fails if slot 1 is not reached within
		// its 500 steps.
		assertTrue(Phone.runUntil(() -> card.activeSlot() == 1));
	}
}
