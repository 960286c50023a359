/*
 * Turns press-and-hold into repeated clicks. On touch down it clicks once at once, and after
 * delayMillis the RepeatRunnable starts clicking every intervalMillis. On up or cancel the pending
 * runnable is removed and the view is unpressed.
 */
package com.lanbemex.cloudsim;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the
	 * listener.
	 */
	Handler handler;
	final int intervalMillis;
	final View.OnClickListener clickListener;
	View pressedView;
	private int delayMillis;

	private Runnable repeatRunnable = new RepeatRunnable(this);

	public RepeatTouchListener(int delayMillis,int intervalMillis, View.OnClickListener clickListener) {
		super();

		this.handler = new Handler();

		if(clickListener == null)
			throw new IllegalArgumentException("null runnable");

		if(delayMillis < 0 || intervalMillis < 0)
			throw new IllegalArgumentException("negative interval");

		this.delayMillis = delayMillis;
		this.intervalMillis = intervalMillis;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean ret = false;

		switch (e.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(repeatRunnable);
				pressedView.setPressed(false);
				pressedView = null;
				ret = true;
				break;

			case MotionEvent.ACTION_DOWN:
				// Removes any earlier pending repeat so that a new press never runs two repeat
				// chains. With a delay of 400 and an interval of 100, clicks come at 0 ms, then
				// about 400, 500, 600 and so on until release.
				handler.removeCallbacks(repeatRunnable);
				handler.postDelayed(repeatRunnable, this.delayMillis);
				pressedView = v;
				pressedView.setPressed(true);
				clickListener.onClick(v);
				ret = true;
				break;
		}

		// Other actions, such as moves, return false and are left to the view.
		return ret;
	}

}
