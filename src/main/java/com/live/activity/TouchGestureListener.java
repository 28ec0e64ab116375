/*
 * Turns each touch-down into a D-pad center action on the activity and consumes flings without
 * acting on them; returning true from onDown lets the detector go on to report later gestures.
 */
package com.live.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

	final MainActivity activity;

	TouchGestureListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		activity.onDpadCenter();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
}
