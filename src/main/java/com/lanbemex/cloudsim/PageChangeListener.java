/*
 * Keeps the tab bar in step with the pager by selecting the tab that matches each newly selected
 * page.
 */
package com.lanbemex.cloudsim;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int tabIndex;
		
		// Skip tab 2, which has no page of its own
		if (position > 1) {
			// For example, page 2 selects tab 3 and page 3 selects tab 4.
			tabIndex = position + 1;
		} else {
			tabIndex = position;
		}
		
		// Select the tab
		activity.tabLayout.getTabAt(tabIndex).select();
	}
}
