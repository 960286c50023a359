/*
 * Delete action of the recent sheet. It deletes the call by id through the activity, starts a
 * reload of the recent list and closes the sheet.
 */
package com.lanbemex.cloudsim;

import android.view.View;

class SheetDeleteListener implements View.OnClickListener {

    final RecentActionSheet sheet;

    SheetDeleteListener(RecentActionSheet sheet) {
        super();

        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) sheet.context).deleteCall(sheet.recentId);
        ((RecentFragment) sheet.adapter.fragment).refresh();

        sheet.dismiss();
    }

}
