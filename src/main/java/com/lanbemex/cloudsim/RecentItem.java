/*
 * One card of the recent list: a period index, its label and an open cursor over that period's
 * calls.
 */
package com.lanbemex.cloudsim;

import android.database.Cursor;

public class RecentItem {
	int period;
	String title;
	Cursor cursor;
}
