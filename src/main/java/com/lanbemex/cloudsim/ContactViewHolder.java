/*
 * Row holder for the contacts list: it finds the title text and the layout that holds the
 * contact's phone entries once, when the row view is created, and keeps its adapter.
 */
package com.lanbemex.cloudsim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {
		public TextView title;
		public LinearLayout phoneLists;
		
		final ContactsAdapter adapter;
		
		public ContactViewHolder(ContactsAdapter adapter, View view) {
			super(view);
			this.adapter = adapter;
			this.title = (TextView) view.findViewById(R.id.contacttitle);
			this.phoneLists = (LinearLayout) view.findViewById(R.id.phonelists);
		}
		
	}
