/*
 * Supplies fragments for a pager. Positions 0 and 1 are new web pages for fixed addresses, 2 is
 * the shared DialerFragment and 3 the shared SetupFragment. Any other position yields null.
 */
package com.lanbemex.cloudsim;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private int count;

    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        // The page count comes from the caller, while getItem covers only positions 0 to 3.
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public Fragment getItem(int position) {
        RootFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new WebPageFragment("http://www.provider.example/wx/leadpage.html");
                break;
            case 1:
                fragment = new WebPageFragment("http://www.provider.example/wx/grzx.html");
                break;
            case 2:
                fragment = DialerFragment.getInstance();
                break;
            case 3:
                fragment = SetupFragment.getInstance();
                break;
        }
        return fragment;
    }

    public CharSequence getPageTitle(int position) {
        // Every page reports the same fixed title.
        return "Title Here";
    }
}
