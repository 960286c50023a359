/*
 * Repeat step for a held view. It reposts itself after the interval before firing the click, so
 * repeats go on until the touch listener removes it.
 */
package com.lanbemex.cloudsim;

class RepeatRunnable implements Runnable {

	final RepeatTouchListener touchListener;

	RepeatRunnable(RepeatTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public void run() {
		touchListener.handler.postDelayed(this, touchListener.intervalMillis);
		touchListener.clickListener.onClick(touchListener.pressedView);
	}

}
