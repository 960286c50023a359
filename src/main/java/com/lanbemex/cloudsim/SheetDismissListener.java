/*
 * Action that only closes the sheet it belongs to.
 */
package com.lanbemex.cloudsim;

import android.view.View;

class SheetDismissListener implements View.OnClickListener {

    final RecentActionSheet sheet;

    SheetDismissListener(RecentActionSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        sheet.dismiss();
    }
}
