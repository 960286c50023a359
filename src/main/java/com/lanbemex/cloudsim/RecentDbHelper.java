/*
 * Opens the SQLite database named Recent at schema version 2. On first creation it makes one
 * recent table with an autoincrement id, the number, the call time and a SIM slot.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class RecentDbHelper extends SQLiteOpenHelper {

	public RecentDbHelper(Context context) {
		super(context, "Recent", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table recent(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"number TEXT," +
				"time INTEGER," +
				"sim INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
