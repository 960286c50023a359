package com.lanbemex.cloudsim;

import android.support.design.widget.av;
import android.support.design.widget.ba;
import android.util.Log;

/**
 * Tab indices skip the pager: tab 2 opens the exit dialog, and tabs above 2 map to page index
 * minus one, so tab 3 maps to page 2.
 */
class TabSelectListener implements av {
	final MainActivity activity;

	TabSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(ba tab) {
		int pos;
		Log.e("MainActivity", "tab="+tab.c());
		
		// Tab 2 has no page of its own
		if(tab.c()==2){
			Log.e("MainActivity", "click pos 2");
			
			// Restore the selection to previous 
			activity.tabLayout.a(activity.selectedTab).a().setSelected(true);
			
			activity.showExitDialog();
		} else {
			// Get the correct postion of viewPager
			if(tab.c()>2){
				pos=tab.c()-1;
			}else{
				pos=tab.c();
			}
			
			// Show the selected fragment
			activity.viewPager.setCurrentItem(pos);
	    	
			// Refresh the selected fragment
			((RootFragment) activity.pagerAdapter.getItem(pos)).a();
			
			// Un-select the previous selected tab
			activity.tabLayout.a(activity.selectedTab).a().setSelected(false);
			
			// Remember current selected 
			activity.selectedTab = tab.c();
			
			// Show current selected tab
			tab.a().setSelected(true);
		}
	}

	@Override
	public void b(ba tab) {
	}

	@Override
	public void c(ba tab) {
		// Only log a reselect of tab 2
		if(tab.c()==2)
			Log.e("MainActivity", "reselected pos 2");
	}
}
