/*
 * Base activity that closes itself on a rightward fling. Every touch is fed to a GestureDetector
 * before normal dispatch, and a qualifying fling finishes the screen with a slide-right animation.
 */
package com.sylelin.open;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lorrenor.R;

/**
 * An Activity the user closes with a rightward horizontal swipe.
 */
public class SwipeBackActivity extends Activity {

	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The first event of a fling can be null, and without this check the subtraction
				// below would throw.
				if (e1 == null) {
					return false;
				}
				// For example, dx 150 with dy 60 closes the screen (150 > 120), but dy 80 does not
				// (150 < 160).
				float dx = e2.getX() - e1.getX();
				float dy = e2.getY() - e1.getY();
				// Rightward and mostly horizontal
				if (dx > 100 && dx > Math.abs(dy) * 2) {
					finish();
					overridePendingTransition(0, R.anim.base_slide_right_out);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event before the views do; its result is ignored, so taps and
		// scrolls still reach the children.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
