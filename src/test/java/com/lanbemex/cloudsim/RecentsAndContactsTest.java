package com.lanbemex.cloudsim;

import static org.junit.Assert.assertEquals;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
import static android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecentsAndContactsTest {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private MainActivity main;

	private RecyclerView host(Fragment fragment, int list) throws Exception {
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		RecyclerView recycler = (RecyclerView) fragment.getView().findViewById(list);
		return reload(recycler, null);
	}

	/**
	 * Waits for the list's next adapter, then lays the list out.
	 */
	private static RecyclerView reload(RecyclerView recycler, RecyclerView.Adapter old) throws Exception {
		Phone.runUntil(() -> recycler.getAdapter() != old);
		return layout(recycler);
	}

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
		ContactsStub.install().add("Bob", TYPE_WORK, "222", TYPE_HOME, "333").add("Amy", TYPE_MOBILE, "111")
				.add("Dan");
		main = Phone.startMain();
		RecyclerView contacts = host(new ContactsFragment(), R.id.recycler_view);
		assertEquals(2, contacts.getAdapter().getItemCount());
		View bob = item(contacts, 1);
		assertEquals("Bob", text(bob, R.id.contacttitle));
		assertEquals("222", text(entries(bob).getChildAt(0), R.id.phonenumber));
		assertEquals("Work", text(entries(bob).getChildAt(0), R.id.typelabel));
		assertEquals("Home", text(entries(bob).getChildAt(1), R.id.typelabel));

		entries(item(contacts, 0)).getChildAt(0).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals("tel:111", call.getDataString());
		assertEquals(0, call.getIntExtra("slot", -1));

		RecyclerView recents = host(new RecentFragment(), R.id.recent_recycler);
		View today = item(recents, 0);
		assertEquals("Today", text(today, R.id.contacttitle));
		assertEquals("Amy", text(entries(today).getChildAt(0), R.id.displayname));
		assertEquals("Mobile", text(entries(today).getChildAt(0), R.id.typelabel));
	}

	@Test
	public void aSearchScrollsToTheFirstNameThatHoldsTheText() throws Exception {
		ContactsStub stub = ContactsStub.install();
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
		fragment.scrollToContact("nobody");
		layout(contacts);
		assertEquals(20, layout.findLastVisibleItemPosition());
	}

	@Test
	public void theSectionIndexKeepsEachInitialsFirstPosition() throws Exception {
		ContactsStub.install().add("amy", TYPE_MOBILE, "1").add("Ann", TYPE_MOBILE, "2")
				.add("bob", TYPE_MOBILE, "3");
		main = Phone.startMain();
		RecyclerView contacts = host(new ContactsFragment(), R.id.recycler_view);
		HashMap<String, Integer> expected = new LinkedHashMap<>();
		expected.put("A", 0);
		expected.put("B", 2);
		assertEquals(expected, ((SectionIndexProvider) contacts.getAdapter()).getSectionIndex());
	}

	@Test
	public void callsAreGroupedByPeriodAndCanBeDeletedOneByOneOrAll() throws Exception {
		main = Phone.startMain();
		long today = System.currentTimeMillis() / DAY * DAY;
		SQLiteDatabase db = new RecentDbHelper(main).getWritableDatabase();
		long[] times = { today, today - 1, today - DAY, today - DAY - 1, today - 6 * DAY, today - 6 * DAY - 1 };
		for (long time : times) {
			ContentValues values = new ContentValues();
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

		entries(item(recents, 0)).getChildAt(0).findViewById(R.id.recentmore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		RecentActionSheet sheet = (RecentActionSheet) main.getSupportFragmentManager().findFragmentByTag("Dialog");
		((LinearLayout) sheet.getView()).getChildAt(2).performClick();
		reload(recents, recents.getAdapter());
		assertEquals(3, recents.getAdapter().getItemCount());
		assertEquals("Yesterday", text(item(recents, 0), R.id.contacttitle));

		fragment.confirmDeleteAll();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		reload(recents, recents.getAdapter());
		assertEquals(0, recents.getAdapter().getItemCount());
	}
}
