/*
 * Holds one period card: the title text and the linear layout that bindHolder empties and refills
 * with one row per call. Both views are looked up once, when the holder is created from the
 * contact card layout.
 */
package com.lanbemex.cloudsim;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class RecentViewHolder extends RecyclerView.ViewHolder {
    final RecentAdapter adapter;

    public TextView title;
    public LinearLayout phoneList;

    public RecentViewHolder(RecentAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;

        title = (TextView)v.findViewById(R.id.contacttitle);
        phoneList = (LinearLayout)v.findViewById(R.id.phonelists);
    }
}
