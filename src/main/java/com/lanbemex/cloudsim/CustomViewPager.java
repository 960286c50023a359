/*
 * A ViewPager whose swiping can be turned off. While pagingEnabled is false, it neither intercepts
 * nor handles touches and reports that no child can scroll, so gestures go to the child views and
 * the page does not change. The flag starts true, and setPagingEnabled changes it at any time.
 */
package com.lanbemex.cloudsim;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled;
	
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		pagingEnabled=true;
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		Log.e("CustomViewPager","canScroll");
		return pagingEnabled?super.canScroll(v, checkV, dx, x, y):false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		Log.e("CustomViewPager","onInterceptTouchEvent");
		// Returning false here leaves the gesture with the child views, and a false result from
		// onTouchEvent means the pager does not consume the event either.
		return pagingEnabled?super.onInterceptTouchEvent(event):false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.e("CustomViewPager","onTouchEvent");
		return pagingEnabled?super.onTouchEvent(event):false;
	}
	
	public void setPagingEnabled(boolean enabled){
		pagingEnabled=enabled;
	}

}
