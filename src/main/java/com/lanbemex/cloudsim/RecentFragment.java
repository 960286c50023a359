/*
 * Shows recent calls grouped into four periods and loads them off the main thread. refresh shows
 * the progress bar and, unless a load is already running, starts a RecentLoadThread that calls
 * loadRecords. That thread then posts to RecentRefreshHandler, which runs populateList on the main
 * thread to attach a new adapter and hide the progress bar. The refreshing flag is the only guard
 * against overlapping loads, and it is cleared only in populateList and onCreateView.
 */
package com.lanbemex.cloudsim;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dytech.donyeecard.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecentFragment extends RootFragment {

	/**
	 * Set in onCreateView before the first refresh; loadRecords and the delete-all listener cast
	 * it to MainActivity.
	 */
	FragmentActivity activity;
	/**
	 * Each label's index is the period number stored in its RecentItem, which the adapter uses to
	 * choose the time format.
	 */
	private static final String[] periodLabels = {"Today", "Yesterday", "Within a week", "Long before"};
	private List recentRecords;
	private Handler refreshHandler;
	/**
	 * True while a load thread is running; a refresh called meanwhile only shows the progress bar.
	 */
	private boolean refreshing;
	private View rootView;

	public RecentFragment() {
		super();

		recentRecords = new ArrayList();
		refreshHandler = new RecentRefreshHandler(this);
	}

	final void populateList() {
		// Runs on the main thread after a load, and clearing the flag here lets the next refresh
		// start a new load.
		refreshing = false;

		RecyclerView list = (RecyclerView) rootView.findViewById(R.id.recent_recycler);
		list.setLayoutManager(new LinearLayoutManager(activity));

		// Each load gets a fresh adapter over the newly built list, rather than notifying the old
		// adapter.
		RecentAdapter adapter = new RecentAdapter(this.activity, recentRecords, this);
		list.setAdapter(adapter);

		showProgress(false);
	}

	final void loadRecords() {
		Cursor c;
		long t1, t2;
		int i;
		SimpleDateFormat ssdf;
		String s1, s2;

		// A new list, so the adapter on screen keeps reading the old one until populateList.
		recentRecords = new ArrayList();
		// Days start at local midnight.
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);

		// Windows in epoch milliseconds, with M as today's local midnight and a day as 86,400,000
		// ms. Period 0 runs from M to M+1 day, 1 from M-1 day to M, 2 from M-6 days to M-1 day
		// (the five days before yesterday), and 3 from 0 to M-6 days. Six days is 518,400,000 ms,
		// which still fits in an int.
		for (i=0; i<periodLabels.length; i++) {
			t1 = 0;
			t2 = 0;

			switch (i) {
			case 0:
				t1 = midnight.getTimeInMillis();
				t2 = t1 + 24*60*60*1000;
				break;
			case 1:
				t1 = midnight.getTimeInMillis() - 24*60*60*1000;
				t2 = t1 + 24*60*60*1000;
				break;
			case 2:
				t1 = midnight.getTimeInMillis() - 6*24*60*60*1000;
				t2 = t1 + 5*24*60*60*1000;
				break;
			case 3:
				t1 = 0;
				t2 = midnight.getTimeInMillis() - 6*24*60*60*1000;
				break;
			}

			// The bounds are formatted as locale date-time text only for the log line; the query
			// itself uses the raw millisecond values.
			ssdf = (SimpleDateFormat) DateFormat.getDateFormat(this.activity.getApplicationContext());
			s1 = ssdf.toLocalizedPattern();
			ssdf = (SimpleDateFormat) DateFormat.getTimeFormat(this.activity.getApplicationContext());
			s1 = s1 + " " + ssdf.toLocalizedPattern();
			s2 = DateFormat.format(s1, new Date(t2)).toString();
			s1 = DateFormat.format(s1, new Date(t1)).toString();
			Log.e("RecentActivity", s1 + " ~ " + s2);

			c = ((MainActivity)this.activity).queryCalls(t1, t2);

			// Periods with no calls are dropped and their cursors closed. A kept cursor stays
			// open, positioned on its first row, for the adapter to read.
			if (c != null && c.moveToFirst()) {
				Log.e("RecentActivity", "insert " + periodLabels[i]);
				RecentItem ri = new RecentItem();
				ri.title = periodLabels[i];
				ri.cursor = c;
				ri.period = i;

				recentRecords.add(ri);
			} else if (c != null) {
				c.close();
			}
		}
	}

	private void showProgress(boolean shown) {
		ProgressBar pb;

		pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);

		if (shown) {
			pb.setVisibility(View.VISIBLE);
		} else {
			pb.setVisibility(View.GONE);
		}
	}

	@Override
	public void refresh() {
		Log.e("RecentActivity", "Recent refresh");

		showProgress(true);

		// The progress bar is shown even when a load is already running; populateList hides it
		// again.
		if (!this.refreshing) {
			this.refreshing = true;

			RecentLoadThread rt = new RecentLoadThread(this, refreshHandler);
			rt.start();
		}
	}

	public void confirmDeleteAll() {
		AlertDialog.Builder ab;
		AlertDialog ad;

		Log.e("RecentActivity", "Delete All Recent Record");

		ab = new AlertDialog.Builder(this.activity);
		ab.setMessage("Clear all recents?");
		ab.setNegativeButton(android.R.string.cancel, null);
		// Only OK acts: cancel passes a null listener, so it just dismisses the dialog.
		ab.setPositiveButton(android.R.string.ok, new DeleteAllClickListener(this));

		ad = ab.create();
		ad.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_recents, container, false);

		// activity must be set before refresh, because the load thread reads it.
		this.activity = getActivity();
		this.refreshing = false;

		this.refresh();

		return this.rootView;
	}

}
