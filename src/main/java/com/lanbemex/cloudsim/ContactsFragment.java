/*
 * Reads the device contacts that have phone numbers into a list of groups, each holding that
 * contact's labelled numbers, and shows them in a RecyclerView. refresh starts a
 * ContactsLoaderThread that runs loadContacts off the main thread. When the loader finishes, it
 * sends message 0 to ContactsHandler, which calls setupRecyclerView and then clears the loading
 * flag. setupRecyclerView builds a first-letter section index and a new adapter over the filled
 * list. onCreateView sets rootView and context before it calls refresh, and both refresh and the
 * loader depend on those fields.
 */
package com.lanbemex.cloudsim;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dytech.donyeecard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactsFragment extends RootFragment {

	private Context context;
	private View rootView;
	/**
	 * Set by refresh and cleared by the handler after the adapter is installed; a refresh that
	 * arrives while it is set is ignored.
	 */
	boolean loading;
	private Handler handler;

	/**
	 * Replaced with a new list on each refresh; the loader thread appends groups to whatever list
	 * the field holds.
	 */
	private List contacts = new ArrayList<>();

	/**
	 * The handler is created with no Looper argument, so it is bound to the looper of the thread
	 * that constructs the fragment.
	 */
	public ContactsFragment() {
		handler = new ContactsHandler(this);
	}

	/**
	 * Maps each upper-cased first letter to the index of the first group whose name starts with
	 * it, and the LinkedHashMap keeps the letters in list order. Example: groups Alex, Anna, Bob
	 * give A→0 and B→2. Every name needs at least one character for substring(0, 1).
	 */
	private HashMap buildSectionIndex(List contacts) {
		HashMap sectionIndex = new LinkedHashMap();

		for (int i = 0; i < contacts.size(); i++) {

			String key = ((ContactGroup) contacts.get(i)).name.substring(0, 1)
					.toUpperCase();
			if (!sectionIndex.containsKey(key))
				sectionIndex.put(key, i);
		}

		return sectionIndex;
	}

	/**
	 * Queries all contacts sorted by display name with localized collation. For each contact
	 * flagged as having a phone number, it runs a second query for that contact's phone rows and
	 * adds a group with one entry per row. Contacts without numbers get no group.
	 */
	void loadContacts(Context context) {

		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null,
				"display_name COLLATE LOCALIZED");

		if (cur.getCount() > 0) {
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur
						.getString(cur
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if (cur.getInt(cur
						.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {

					ContactGroup contact = new ContactGroup();
					contact.name = name;

					Cursor pCur = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] { id }, null);

					while (pCur.moveToNext()) {
						int type = pCur
								.getInt(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
						// getTypeLabel turns the numeric phone type into its localized label, with
						// an empty custom label. It reads resources from the field context, not
						// from the parameter.
						String typeStr = ""
								+ ContactsContract.CommonDataKinds.Phone
										.getTypeLabel(this.context.getResources(),
												type, "");
						String phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						NamedNumber phoneEntry = new NamedNumber();
						phoneEntry.typeLabel = typeStr;
						phoneEntry.number = phone;
						contact.members.add(phoneEntry);
					}
					pCur.close();
					contacts.add(contact);
				}
			}
		}
		cur.close();
	}

	private void showProgress(boolean show) {
		ProgressBar progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressBar1);
		if (show)
			progressBar.setVisibility(View.VISIBLE);
		else
			progressBar.setVisibility(View.GONE);
	}

	/**
	 * Runs on the handler's thread after loading. It builds the index and the adapter from the
	 * list the loader filled, then hides the progress bar.
	 */
	final void setupRecyclerView() {

		RecyclerView mRecyclerView = (RecyclerView) rootView
				.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

		HashMap sectionIndex = buildSectionIndex(this.contacts);

		ContactsAdapter mAdapter = new ContactsAdapter(context, sectionIndex,
				contacts);

		mRecyclerView.setAdapter(mAdapter);

		showProgress(false);
	}

	@Override
	public void refresh() {
		// A refresh while the loader is still running is dropped, so only one thread fills the
		// list at a time.
		if (!loading) {
			loading = true;

			showProgress(true);

			RecyclerView mRecyclerView = (RecyclerView) rootView
					.findViewById(R.id.recycler_view);
			// The loader fills a new list while the adapter on screen keeps the old one; the new
			// adapter is set only when the handler reports completion.
			mRecyclerView.removeAllViews();

			contacts = new ArrayList<>();

			new ContactsLoaderThread(this, context, handler).start();
		}
	}

	/**
	 * Scrolls to the first group whose name contains the search text, matching case-sensitively;
	 * with no match the list stays where it is. Example: "ob" matches "Bob" but not "OBrien".
	 */
	public void scrollToContact(String search) {

		Log.e("ContactsActivity", "Search:" + search);
		int pos = -1;
		for (int i = 0; i < contacts.size(); i++) {
			if (((ContactGroup) contacts.get(i)).name.contains(search)) {
				pos = i;
				break;
			}
		}

		if (pos != -1) {
			RecyclerView recyclerView = (RecyclerView) rootView
					.findViewById(R.id.recycler_view);
			recyclerView.scrollToPosition(pos);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.allcontacts, container, false);

		context = getActivity();

		// Loading starts every time the view is created, after rootView and context are set.
		refresh();

		return rootView;
	}
}
