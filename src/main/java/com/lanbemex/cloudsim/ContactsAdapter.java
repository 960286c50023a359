/*
 * Feeds a RecyclerView with one card per ContactGroup. Each card lists the group's NamedNumber
 * entries as inflated rows, and clicks on a row go to ContactClickListener. The section map given
 * at construction is handed out unchanged through getSectionIndex. onCreateViewHolder and
 * onBindViewHolder only forward to the typed create and bind helpers.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dytech.donyeecard.R;

import java.util.HashMap;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter implements SectionIndexProvider {
    Context context;
    private List items;
    private HashMap map;

    public ContactsAdapter(Context context, HashMap sectionMap, List list) {
        this.context = context;
        this.map = sectionMap;
        this.items = list;
    }

    public ContactViewHolder createContactHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.contactcard, parent, false));
    }

    public HashMap getSectionIndex() {
        return this.map;
    }

    public void bindContactHolder(ContactViewHolder holder, int position) {
        ContactGroup group = (ContactGroup) this.items.get(position);
        holder.title.setText(group.name);
        List phoneNumbers = group.members;
        // Holders are recycled, so rows from an earlier binding are cleared before this group's
        // numbers are added.
        holder.phoneLists.removeAllViews();
        for (int i = 0; i < phoneNumbers.size(); i++) {
            NamedNumber numberData = (NamedNumber) phoneNumbers.get(i);
            View phoneItem = LayoutInflater.from(this.context).inflate(R.layout.contactcarditem, null);
            phoneItem.setClickable(true);
            ((TextView) phoneItem.findViewById(R.id.phonenumber)).setText(numberData.number);
            ((TextView) phoneItem.findViewById(R.id.typelabel)).setText(numberData.typeLabel);
            View divLine = phoneItem.findViewById(R.id.divline);
            // The divider is hidden under the last row only, so a group with one number shows
            // none.
            if (i == phoneNumbers.size() - 1) {
                divLine.setVisibility(View.GONE);
            }
            holder.phoneLists.addView(phoneItem);
            // Each row gets its own listener, bound to that row's number.
            phoneItem.setOnClickListener(new ContactClickListener(this, numberData));
        }
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindContactHolder((ContactViewHolder) viewHolder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }
}
