/*
 * Bottom sheet opened for one recent-call row. It shows the row's title with two action rows below
 * it. The constructor stores the adapter, context, title, number and row id, and the two click
 * listeners read the adapter, context and id back from the sheet's fields. The first action only
 * closes the sheet. The second deletes the call through the activity, starts a reload of the
 * recent list and closes the sheet.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dytech.donyeecard.R;

public class RecentActionSheet extends BottomSheetDialogFragment {

    /**
     * The delete action casts this to MainActivity, so it must be that activity.
     */
    Context context;
    private String title, number;
    int recentId;
    final RecentAdapter adapter;

    /**
     * The framework's constructor, for a sheet that it restores; such a sheet has no row to act on.
     */
    public RecentActionSheet() {
        this(null, null, null, null, -1);
    }

    public RecentActionSheet(RecentAdapter adapter, Context context, String title, String number, int recentId) {
        super();

        this.adapter = adapter;
        this.context = context;
        this.recentId = recentId;
        this.title = title;
        this.number = number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored sheet has no adapter, and the delete action reads the adapter's fragment, so
        // such a sheet closes at once.
        if (adapter == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View boxView;
        View itemView;

        boxView = inflater.inflate(R.layout.recent_sheet, container, false);

        TextView tv = (TextView) boxView.findViewById(R.id.sheet_title);
        tv.setText(title);

        // Each action row is inflated with no parent and appended to the sheet's root, so the root
        // layout must be a ViewGroup.
        itemView = inflater.inflate(R.layout.recent_callitem, null);
        itemView.setClickable(true);
        itemView.setOnClickListener(new SheetDismissListener(this));
        ((ViewGroup)boxView).addView(itemView);

        itemView = inflater.inflate(R.layout.recent_delitem, null);
        itemView.setClickable(true);
        itemView.setOnClickListener(new SheetDeleteListener(this));
        ((ViewGroup)boxView).addView(itemView);

        return boxView;
    }
}
