/*
 * Wraps the recent table. open must run before insert, delete or query, and close afterwards,
 * because only open sets the helper and database fields.
 */
package com.lanbemex.cloudsim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RecentRecordStore {

	private Context context;
    public RecentRecordStore(Context context) {
        this.context = context;
    }

	private RecentDbHelper dbHelper;
	private SQLiteDatabase db;

	public RecentRecordStore open() {
		dbHelper = new RecentDbHelper(context);
		db = dbHelper.getWritableDatabase();

		return this;
	}

	public void insert(String number, int simSlot) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("sim", simSlot);
		// The call time is the current wall clock in epoch milliseconds, the unit that
		// queryBetween compares against.
		values.put("time", System.currentTimeMillis());

		db.insert("recent", null, values);
	}

	public void deleteById(int id) {
		db.delete("recent", "_id="+id, null);
	}

	public void clearAll() {
		// A where clause of 1 matches every row, so the whole table is emptied.
		db.delete("recent", "1", null);
	}

	public Cursor queryBetween(long t1, long t2) {
		Cursor c;
		String where;

		where = "time >= "+t1+" and time < "+t2;

		c = db.query("recent", new String[]{"_id", "number", "time", "sim"}, where, null, null, null, "time DESC");
		return c;
	}

	public void close() {
		db.close();
		dbHelper.close();
	}
}
