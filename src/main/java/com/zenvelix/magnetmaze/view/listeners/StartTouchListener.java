package com.zenvelix.magnetmaze.view.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.zenvelix.magnetmaze.view.activities.StartActivity;

/**
 * Shows the about screen when the lower half of the view is touched;
 * touches in the upper half are not handled.
 */
public class StartTouchListener implements View.OnTouchListener {
	
	private StartActivity activity;

	public StartTouchListener(StartActivity activity) {
		this.activity = activity;
	}
	
	private boolean isInUpperHalf(View v, MotionEvent event) {
		// Float division keeps odd heights exact: a height of 101 splits at 50.5, not 50.
		return event.getY() < v.getHeight() / 2f;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {		
		if(isInUpperHalf(v, event)) {
			// Returning false leaves upper-half touches to other listeners on the view.
			return false;
		} else {
			activity.showAbout();
			return true;
		}
	}

}
