/*
 * Close handler for the search view. It keeps the activity but acts on nothing, and returning
 * false lets the search view run its default close behaviour.
 */
package com.lanbemex.cloudsim;

import android.support.v7.widget.SearchView;

class MainSearchCloseListener implements SearchView.OnCloseListener {

    final MainActivity mainActivity;

    MainSearchCloseListener(MainActivity mainActivity) {
        super();

        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onClose() {
        return false;
    }

}
