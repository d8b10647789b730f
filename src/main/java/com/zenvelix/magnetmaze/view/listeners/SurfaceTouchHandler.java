/*
 * Routes raw touches on the game surface to a TouchHandler. onTouch first feeds each event to a
 * gesture detector, whose only acting callback is onDoubleTap, which hit-tests the first pointer.
 * It then passes the masked action, the first pointer, the view size and an optional second
 * pointer to handleTouch. Both paths sleep briefly afterwards.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.view.TouchHandler;
import com.zenvelix.magnetmaze.view.scene.SceneNode;

public class SurfaceTouchHandler implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Null until the setup runnable has run on the UI thread. onTouch dereferences it, so touches
	 * must not be delivered before then.
	 */
	GestureDetectorCompat gestureDetector;
	private final TouchHandler touchInput;

	public SurfaceTouchHandler(GameController game, SceneNode rootScene, Activity activity) {
		GestureSetupRunnable setupRunnable = new GestureSetupRunnable(this, activity, this);
		// The detector is created through runOnUiThread, because GestureDetector needs a thread
		// with a Looper for its handler.
		activity.runOnUiThread(setupRunnable);
		touchInput = new TouchHandler(game, rootScene, activity);
	}
	
	/**
	 * Pauses for a very brief amount of time after handling input.
	 */
	private void pauseBriefly() {
		try {
			// Sleeps the calling thread for 25 ms. On interrupt it logs the exception and carries
			// on, and the interrupt flag stays cleared.
			Thread.sleep(25);
		} catch (InterruptedException ex) {
			Log.e("OnSurfaceTouchHandler", "The thread has been interrupted.", ex);
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Only the first pointer's coordinates are hit-tested, and that result becomes the
		// double-tap callback's return value.
		boolean result = touchInput.hitTest(e.getX(0), e.getY(0));
		pauseBriefly();
		return result;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		gestureDetector.onTouchEvent(e);

		float secondaryX = 0;
		float secondaryY = 0;

		// With a single pointer the secondary coordinates stay 0, so handleTouch receives (0, 0)
		// together with a pointer count of 1.
		if(e.getPointerCount() >= 2) {
			secondaryX = e.getX(1);
			secondaryY = e.getY(1);
		}

		touchInput.handleTouch(e.getActionMasked(), e.getX(0), e.getY(0), v.getWidth(),
                v.getHeight(), e.getPointerCount(), secondaryX, secondaryY);
		pauseBriefly();
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

}
