/*
 * Search listener that filters only when a query is submitted, not on each keystroke. It passes
 * the submitted text to the activity's filterFragment.
 */
package com.lanbemex.cloudsim;

import android.support.v7.widget.SearchView;

class MainSearchQueryListener implements SearchView.OnQueryTextListener {

    final MainActivity mainActivity;

    MainSearchQueryListener(MainActivity mainActivity) {
        super();

        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        mainActivity.filterFragment(text);

        // Returning false leaves the search view free to run its default submit action after
        // filtering.
        return false;
    }
}
