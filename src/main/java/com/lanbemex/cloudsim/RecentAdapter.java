/*
 * Binds the recent-call list. Each record is one time period, shown as a card whose title is the
 * period label and whose body holds one row per call from that period's cursor. Each row shows the
 * contact name and number type looked up from the number, and a time formatted by period. Each row
 * also wires a more icon that opens the action sheet for that call's id, and a tap listener for
 * the whole row. The cursors belong to the fragment's record list: binding moves them but never
 * closes them.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter {

	/**
	 * RecentItem entries, one per period that has calls, in period order; this is the list object
	 * the fragment passed in.
	 */
	private List records;
	Fragment fragment;
	Context context;

	public RecentAdapter(Context context, List records, Fragment fragment) {
		this.context = context;
		this.records = records;
		this.fragment = fragment;
	}

	public RecentViewHolder createHolder(ViewGroup viewGroup, int i) {
		View itemView;
		RecentViewHolder holder;

		itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.contactcard, viewGroup, false);
		holder = new RecentViewHolder(this, itemView);
		return holder;
	}

	public void bindHolder(RecentViewHolder holder, int i) {
		final Context context;
		RecentItem ri;
		int period, recentId;
		Cursor c;
		String displayName, number, date, typeLabel, timeFormat;
		long time;
		SimpleDateFormat ssdf;

		context = this.context;
		ri = (RecentItem)records.get(i);

		holder.title.setText(ri.title);
		// A recycled holder still shows the rows of the group it held before.
		holder.phoneList.removeAllViews();

		period = ri.period;

		c = ri.cursor;

		// A missing or empty cursor leaves the card with its title and no rows. moveToFirst also
		// rewinds a cursor that an earlier bind left at its end.
		if (c == null || !c.moveToFirst())
			return;

		do {
			View lv = LayoutInflater.from(context).inflate(R.layout.recentcarditem, null);

			View iv = lv.findViewById(R.id.item_main_layout);
			@SuppressWarnings("unused")
			View sv = lv.findViewById(R.id.subitem_main_layout);

			recentId = c.getInt(c.getColumnIndex("_id"));

			number = c.getString(c.getColumnIndex("number"));

			// find contact name
			displayName = AppUtils.lookupContactName(this.context , number);

			// find telephony type by number
			typeLabel = AppUtils.lookupContactType(this.context , number);

			// set name
			TextView tv = (TextView) lv.findViewById(R.id.displayname);

			tv.setText(displayName);

			// format call time
			time = c.getLong(c.getColumnIndex("time"));
			Date vdate = new Date(time);

			// Periods 0 and 1 (today, yesterday) show only the locale clock time, period 2 shows
			// the weekday name, and older periods show the locale date without a time.
			if (period < 2) {
				ssdf = (SimpleDateFormat) DateFormat.getTimeFormat(this.context.getApplicationContext());
				timeFormat = ssdf.toLocalizedPattern();
				date = DateFormat.format(timeFormat, vdate).toString();
			} else if (period == 2) {
				SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
				date = sdf.format(vdate);
			} else {
				ssdf = (SimpleDateFormat) DateFormat.getDateFormat(this.context.getApplicationContext());
				timeFormat = ssdf.toLocalizedPattern();
				date = DateFormat.format(timeFormat, vdate).toString();
			}

			// set call time
			tv = (TextView) lv.findViewById(R.id.recentime);
			tv.setText(date);

			// set telephony type label
			tv = (TextView) lv.findViewById(R.id.typelabel);
			tv.setText(typeLabel);

			tv = (TextView) lv.findViewById(R.id.simname);


			View divv = lv.findViewById(R.id.divline);

			// Peeks ahead to find the last call. If no call follows, the divider under this row is
			// hidden; otherwise the cursor steps back, so the loop's moveToNext lands on the next
			// call instead of skipping it.
			if (!c.moveToNext()) {
				divv.setVisibility(View.GONE);
			} else {
				c.moveToPrevious();
			}

			ImageView mv = (ImageView) lv.findViewById(R.id.recentmore);

			mv.setClickable(true);
			// The listener captures this call's id, name and number as values, so the sheet acts
			// on this row even after the cursor has moved on.
			mv.setOnClickListener(new RecentMoreClickListener(this, recentId, displayName, number));

			iv.setOnClickListener(new RecentRowClickListener(this, number));

			holder.phoneList.addView(lv);
		} while (c.moveToNext());
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RecentViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
