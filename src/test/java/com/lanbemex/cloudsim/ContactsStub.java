/*
 * Serves a test phone's contacts from memory under the contacts authority. add stores each name,
 * and one row per number as id, name, type and number; a contact's id is its 1-based position in
 * adding order. query answers three kinds of path: "contacts" lists every name sorted without
 * regard to case and flags whether it has numbers; "phone_lookup" matches a number; any other path
 * matches a contact id given in the first selection argument. All writes are ignored.
 */
package com.lanbemex.cloudsim;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests: names with their numbers and number types, answering the
 * contact list, a contact's numbers and the lookup of a number.
 */
public class ContactsStub extends ContentProvider {
	private final List<Object[]> numbers = new ArrayList<>();
	private final List<String> names = new ArrayList<>();

	public static ContactsStub install() {
		// Registering under this authority makes the app's contact queries reach this stub.
		return Robolectric.setupContentProvider(ContactsStub.class, "com.android.contacts");
	}

	/**
	 * Adds a contact; its numbers are given as type, number, type, number...
	 */
	public ContactsStub add(String name, Object... typesAndNumbers) {
		names.add(name);
		for (int i = 0; i < typesAndNumbers.length; i += 2) {
			// names.size() after the add is the new contact's id, so the second contact added gets
			// id 2.
			numbers.add(new Object[] { names.size(), name, typesAndNumbers[i], typesAndNumbers[i + 1] });
		}
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<String> path = uri.getPathSegments();
		if (path.get(0).equals("contacts")) {
			MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name", "has_phone_number" });
			List<String> sorted = new ArrayList<>(names);
			sorted.sort(String.CASE_INSENSITIVE_ORDER);
			for (String name : sorted) {
				// indexOf finds the first equal name, so two contacts with the same name both
				// report the first one's id.
				int id = names.indexOf(name) + 1;
				// A contact added with no numbers, such as add("Dan"), gets has_phone_number 0.
				contacts.addRow(new Object[] { id, name, numbers.stream().anyMatch(n -> n[0].equals(id)) ? 1 : 0 });
			}
			return contacts;
		}
		boolean lookup = path.get(0).equals("phone_lookup");
		MatrixCursor found = new MatrixCursor(lookup ? new String[] { "display_name", "type", "number" }
				: new String[] { "display_name", Phone.TYPE, Phone.NUMBER });
		for (Object[] n : numbers) {
			// A lookup compares the whole number with the second path segment. Any other path
			// compares the id as text with args[0], so "2" returns every number of the second
			// contact.
			if (lookup ? n[3].equals(path.get(1)) : n[0].toString().equals(args[0])) {
				found.addRow(new Object[] { n[1], n[2], n[3] });
			}
		}
		return found;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
