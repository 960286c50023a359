/*
 * Click handler for a whole call row; it only logs the captured number.
 */
package com.lanbemex.cloudsim;

import android.util.Log;
import android.view.View;

class RecentRowClickListener implements View.OnClickListener {

	private final String number;
	final RecentAdapter adapter;

	RecentRowClickListener(RecentAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		Log.e("RecentAdapter", "click all row "+number);
	}
}
