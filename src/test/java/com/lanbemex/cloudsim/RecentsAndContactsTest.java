/*
 * Checks the contacts and recent-calls lists as the fragments show them, using ContactsStub for
 * contacts and the recent-calls database for calls. Each test starts the main screen, adds a
 * fragment to it and waits for the fragment's list to get an adapter, since the adapter is set
 * from the app's own threads. The list is then laid out at 480 by 800 so its rows can be read. The
 * tests cover rows, taps that dial, search scrolling, the fast-scroll index bar, the section
 * index, grouping of calls by day and deleting calls, including after a rotation.
 */
package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentsAndContactsTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/**
	 * The zone is read once when the class loads and restored after each test, because the
	 * grouping test changes the default zone to GMT+08:00.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private MainActivity main;

	@After
	public void restoreTheTimeZone() {
		TimeZone.setDefault(ZONE);
	}

	private RecyclerView host(Fragment fragment, int list) throws Exception {
		// commitNow attaches the fragment at once, so its view exists on the next line.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(list);
		// Passing null waits for the first adapter to appear.
		return reload(recycler, null);
	}

	/**
	 * Waits for the list's next adapter, then lays the list out.
	 */
	private static RecyclerView reload(RecyclerView recycler, RecyclerView.Adapter old) throws Exception {
		// The wait compares references, because each load sets a new adapter while the old one
		// keeps its data. After a refresh the old adapter still reports 2 items and the new one 3.
		Phone.runUntil(() -> recycler.getAdapter() != old);
		return layout(recycler);
	}

	/**
	 * findViewHolderForAdapterPosition only finds rows that a layout has placed, so every read of
	 * items comes after this.
	 */
	private static RecyclerView layout(RecyclerView recycler) {
		recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		recycler.layout(0, 0, 480, 800);
		return recycler;
	}

	private static View item(RecyclerView recycler, int position) {
		return recycler.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static LinearLayout entries(View card) {
		return (LinearLayout) card.findViewById(R.id.phonelists);
	}

	@Test
	public void contactsAreListedWithTheirTypesAndATapDialsAndRecordsTheCall() throws Exception {
		// Dan has no numbers and is left out of the list, which gives 2 rows. The stub's sort puts
		// Amy at 0 and Bob at 1.
		ContactsStub stub = ContactsStub.install().add("Bob", TYPE_WORK, "222", TYPE_HOME, "333").add("Amy", TYPE_MOBILE, "111")
				.add("Dan");
		main = Phone.startMain();
		ContactsFragment fragment = new ContactsFragment();
		RecyclerView contacts = host(fragment, R.id.recycler_view);
		assertEquals(2, contacts.getAdapter().getItemCount());
		View bob = item(contacts, 1);
		assertEquals("Bob", text(bob, R.id.contacttitle));
		assertEquals("222", text(entries(bob).getChildAt(0), R.id.phonenumber));
		assertEquals("Work", text(entries(bob).getChildAt(0), R.id.typelabel));
		assertEquals("Home", text(entries(bob).getChildAt(1), R.id.typelabel));

		// Tapping Amy's only number dials 111 on slot 0 and records the call. The call then
		// appears first under Today, with the name and type taken from the number lookup.
		entries(item(contacts, 0)).getChildAt(0).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:111", call.getDataString());
		assertEquals(0, call.getIntExtra("slot", -1));

		RecyclerView recents = host(new RecentFragment(), R.id.recent_recycler);
		View today = item(recents, 0);
		assertEquals("Today", text(today, R.id.contacttitle));
		assertEquals("Amy", text(entries(today).getChildAt(0), R.id.displayname));
		assertEquals("Mobile", text(entries(today).getChildAt(0), R.id.typelabel));

		stub.add("Eve", TYPE_MOBILE, "444");
		RecyclerView.Adapter shown = contacts.getAdapter();
		fragment.refresh();
		reload(contacts, shown);
		assertEquals(2, shown.getItemCount());
		assertEquals(3, contacts.getAdapter().getItemCount());
	}

	@Test
	public void aSearchScrollsToTheFirstNameThatHoldsTheText() throws Exception {
		ContactsStub stub = ContactsStub.install();
		// This adds 30 contacts, Person 10 to Person 39, so "son 3" first matches Person 30 at
		// position 20.
		for (int i = 10; i < 40; i++) {
			stub.add("Person " + i, TYPE_MOBILE, "1" + i);
		}
		main = Phone.startMain();
		ContactsFragment fragment = new ContactsFragment();
		RecyclerView contacts = host(fragment, R.id.recycler_view);
		LinearLayoutManager layout = (LinearLayoutManager) contacts.getLayoutManager();
		fragment.scrollToContact("son 3");
		layout(contacts);
		assertEquals(20, layout.findLastVisibleItemPosition());
		// Text that matches no name leaves the list where it was, with position 20 still the last
		// visible.
		fragment.scrollToContact("nobody");
		layout(contacts);
		assertEquals(20, layout.findLastVisibleItemPosition());
	}

	/**
	 * Touches the index bar in the middle of the given section.
	 */
	private static String touchSection(FastScrollRecyclerView list, int section) {
		// The y is the middle of the section's slot on the bar. With barTop 50 and itemHeight 20,
		// section 4 gives 50 + 4.5 × 20 = 140.
		float y = list.barTop + (section + 0.5f) * list.itemHeight;
		// x is 5 pixels inside the right edge of the list, where the bar lies.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 5, y, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, list.getWidth() - 5, y, 0));
		return list.currentSection;
	}

	private static void draw(RecyclerView list) {
		layout(list).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theIndexBarJumpsToTheTouchedSectionOfTheListAsItIsNow() throws Exception {
		ContactsStub stub = ContactsStub.install();
		for (String initial : new String[] { "A", "B", "C", "D", "E" }) {
			for (int i = 0; i < 5; i++) {
				stub.add(initial + " " + i, TYPE_MOBILE, initial + i);
			}
		}
		main = Phone.startMain();
		ContactsFragment fragment = new ContactsFragment();
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		FastScrollRecyclerView list = (FastScrollRecyclerView) fragment.getView().findViewById(R.id.recycler_view);
		list.setFastScroll(true);
		layout(list);
		// Before any adapter arrives, a touch on the bar finds no section.
		assertNull(touchSection(list, 0));
		reload(list, null);
		list.setPadding(0, 50, 0, 50);
		// The list is drawn after the padding change, so the next touch uses the bar as the list
		// now stands.
		draw(list);
		assertEquals("E", touchSection(list, 4));
		// Each initial has 5 contacts, so the E section starts at position 20, and jumping there
		// makes that position visible.
		assertTrue(((LinearLayoutManager) layout(list).getLayoutManager()).findLastVisibleItemPosition() >= 20);

		stub.add("F 0", TYPE_MOBILE, "F0");
		RecyclerView.Adapter shown = list.getAdapter();
		fragment.refresh();
		reload(list, shown);
		draw(list);
		// After the refresh and a fresh draw, the bar has a sixth section for the new initial F.
		assertEquals("F", touchSection(list, 5));
	}

	@Test
	public void theSectionIndexKeepsEachInitialsFirstPosition() throws Exception {
		// Initials are taken without regard to case, so "amy" and "Ann" open A at 0 and "bob"
		// opens B at 2.
		ContactsStub.install().add("amy", TYPE_MOBILE, "1").add("Ann", TYPE_MOBILE, "2")
				.add("bob", TYPE_MOBILE, "3");
		main = Phone.startMain();
		RecyclerView contacts = host(new ContactsFragment(), R.id.recycler_view);
		HashMap<String, Integer> expected = new LinkedHashMap<>();
		expected.put("A", 0);
		expected.put("B", 2);
		// Map equality compares only keys and values, so the LinkedHashMap's order is not what is
		// checked.
		assertEquals(expected, ((SectionIndexProvider) contacts.getAdapter()).getSectionIndex());
	}

	@Test
	public void callsAreGroupedByPeriodAndCanBeDeletedOneByOneOrAll() throws Exception {
		// A fixed zone fixes where midnight falls for the period boundaries.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		main = Phone.startMain();
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		long today = midnight.getTimeInMillis();
		SQLiteDatabase db = new RecentDbHelper(main).getWritableDatabase();
		// Pairs fall on both sides of each boundary. today is Today. today-1 ms and today-DAY are
		// Yesterday. today-DAY-1 and today-6·DAY are Within a week. today-6·DAY-1 is Long before.
		// That gives the counts 1, 2, 2, 1.
		long[] times = { today, today - 1, today - DAY, today - DAY - 1, today - 6 * DAY, today - 6 * DAY - 1 };
		for (long time : times) {
			ContentValues values = new ContentValues();
			// Every row gets the number "96", since times has 6 entries.
			values.put("number", "9" + times.length);
			values.put("time", time);
			values.put("sim", 0);
			db.insert("recent", null, values);
		}
		RecentFragment fragment = new RecentFragment();
		RecyclerView recents = host(fragment, R.id.recent_recycler);
		String[] titles = { "Today", "Yesterday", "Within a week", "Long before" };
		int[] counts = { 1, 2, 2, 1 };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], text(item(recents, i), R.id.contacttitle));
			assertEquals(counts[i], entries(item(recents, i)).getChildCount());
		}
		RecyclerView.Adapter shown = recents.getAdapter();
		// Binding the same adapter again must not add rows, so Yesterday still shows 2 entries.
		shown.notifyDataSetChanged();
		layout(recents);
		assertEquals(counts[1], entries(item(recents, 1)).getChildCount());

		entries(item(recents, 0)).getChildAt(0).findViewById(R.id.recentmore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecentActionSheet sheet = (RecentActionSheet) main.getSupportFragmentManager().findFragmentByTag("Dialog");
		((LinearLayout) sheet.getView()).getChildAt(2).performClick();
		reload(recents, recents.getAdapter());
		assertEquals(3, recents.getAdapter().getItemCount());
		assertEquals(4, shown.getItemCount());
		assertEquals("Yesterday", text(item(recents, 0), R.id.contacttitle));

		entries(item(recents, 0)).getChildAt(0).findViewById(R.id.recentmore).performClick();
		// The sheet is opened and the screen recreated before the sheet is used; the new screen
		// holds no fragment tagged "Dialog".
		main = Phone.rotate(main);
		assertNull(main.getSupportFragmentManager().findFragmentByTag("Dialog"));

		// The recreated fragment manager restores the recents fragment in the content container,
		// so the list is looked up again there.
		fragment = (RecentFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		recents = (RecyclerView) fragment.getView().findViewById(R.id.recent_recycler);
		reload(recents, null);
		fragment.confirmDeleteAll();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming delete-all leaves a new adapter with no groups.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		reload(recents, recents.getAdapter());
		assertEquals(0, recents.getAdapter().getItemCount());
	}
}
