package com.lanbemex.cloudsim;

import android.support.design.widget.TabLayout;
import android.util.Log;

/**
 * Tab indices skip the pager: tab 2 opens the exit dialog, and tabs above 2 map to page index
 * minus one, so tab 3 maps to page 2.
 */
class TabSelectListener implements TabLayout.OnTabSelectedListener {
	final MainActivity activity;

	TabSelectListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int pos;
		Log.e("MainActivity", "tab="+tab.getPosition());
		
		// Tab 2 has no page of its own
		if(tab.getPosition()==2){
			Log.e("MainActivity", "click pos 2");
			
			// Restore the selection to previous 
			activity.tabLayout.getTabAt(activity.selectedTab).getCustomView().setSelected(true);
			
			activity.showExitDialog();
		} else {
			// Get the correct postion of viewPager
			if(tab.getPosition()>2){
				pos=tab.getPosition()-1;
			}else{
				pos=tab.getPosition();
			}
			
			// Show the selected fragment
			activity.viewPager.setCurrentItem(pos);
	    	
			// Refresh the selected fragment
			((RootFragment) activity.pagerAdapter.getItem(pos)).refresh();
			
			// Un-select the previous selected tab
			activity.tabLayout.getTabAt(activity.selectedTab).getCustomView().setSelected(false);
			
			// Remember current selected 
			activity.selectedTab = tab.getPosition();
			
			// Show current selected tab
			tab.getCustomView().setSelected(true);
		}
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		// Tab 2 stays selected after its dialog, so a second tap on it comes here
		if(tab.getPosition()==2) {
			Log.e("MainActivity", "reselected pos 2");
			activity.showExitDialog();
		}
	}
}
