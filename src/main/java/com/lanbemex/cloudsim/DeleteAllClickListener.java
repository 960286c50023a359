/*
 * Handles the OK button of the clear-all dialog. It has the activity clear the call history, then
 * reloads the recent list so the screen shows it empty.
 */
package com.lanbemex.cloudsim;

import android.content.DialogInterface;

class DeleteAllClickListener implements DialogInterface.OnClickListener {

	final RecentFragment fragment;

	DeleteAllClickListener(RecentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((MainActivity)fragment.activity).clearHistory();
		fragment.refresh();
	}
}
