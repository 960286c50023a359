/*
 * Click handler for a call row's more icon. It opens a RecentActionSheet for the id, name and
 * number captured when the row was bound.
 */
package com.lanbemex.cloudsim;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

class RecentMoreClickListener implements View.OnClickListener {

	private final String name, number;
	private final int recentId;
	final RecentAdapter adapter;

	RecentMoreClickListener(RecentAdapter adapter, int recentId, String name, String number) {
		this.adapter = adapter;
		this.recentId = recentId;
		this.name = name;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		RecentActionSheet ras;
		FragmentManager fm;

		Log.e("RecentAdapter", "click more "+recentId);

		ras = new RecentActionSheet(adapter, adapter.context, name, number, recentId);

		// The adapter's context must be a FragmentActivity to supply the support fragment manager;
		// the fragment passes its activity as that context.
		fm = ((FragmentActivity)adapter.context).getSupportFragmentManager();

		ras.show(fm, "Dialog");
	}
}
