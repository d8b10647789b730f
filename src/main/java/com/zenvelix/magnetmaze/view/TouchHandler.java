package com.zenvelix.magnetmaze.view;

import android.app.Activity;
import android.view.MotionEvent;

import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.view.scene.SceneNode;

/**
 * Handles touch events for a GameController instance.
 */
public class TouchHandler {

    private final TouchController input;
    private final OnSurfaceTouchHandler pointerTracker;

    /**
     * These positions are reused on every event; anything passed to the input is overwritten by
     * the next event.
     */
    private Position scratchPosition = new Position();
    private Position touchPosition = new Position();
    private Position secondTouchPosition = new Position();
    private Position anchorPosition = new Position();
    private Position farCornerPosition = new Position();
    private float startX = 0f;
    private float startY = 0f;
    private long startTime = 0;

    /**
     * Create a new TouchHandler.
     *
     * @param game Controller of the current game instance.
     * @param scene Scene node being rendered.
     */
    public TouchHandler(GameController game, SceneNode scene, Activity activity) {
        this.input = game.input;
        this.pointerTracker = new OnSurfaceTouchHandler(scene);
    }

    /**
     * Within 500 ms of ACTION_DOWN, the offset is the swipe distance scaled by the time left, and
     * after that it is zero. Example: from (100,100) to (40,160) after 250 ms gives (60,60) * 0.5
     * = (30,30). Note that x is start minus current, while y is current minus start.
     */
    private Position computeOffset(float x, float y) {
        scratchPosition.setZero();
        int passedMillis = (int) (System.currentTimeMillis() - startTime);
        final float swipeDuration = 500f;
        if (passedMillis < swipeDuration) {
            scratchPosition.set(startX - x, y - startY);
            scratchPosition.scale(1f - (passedMillis / swipeDuration));
        }
        return scratchPosition;
    }

    public void handleTouch(int action, float x, float y,
                            int viewWidth, int viewHeight,
                            int pointerCount,
                            float secondX, float secondY) {
        pointerTracker.handleTouch(touchPosition, x, y);
        // The anchor is the surface origin mapped through the same tracker, not a touch point.
        pointerTracker.handleTouch(anchorPosition, 0, 0);
        pointerTracker.handleTouch(farCornerPosition, viewWidth, viewHeight);

        // Process gesture.
        if (pointerCount == 1) {
            input.onDrag(touchPosition, anchorPosition, farCornerPosition);
        } else {
            // Process mixed events/gestures.
            pointerTracker.handleTouch(secondTouchPosition, secondX, secondY);
            input.onMove(touchPosition, secondTouchPosition, anchorPosition, farCornerPosition);
        }

        if (action == MotionEvent.ACTION_UP) {
            // Uses the start time and point from the most recent ACTION_DOWN.
            input.onRelease(touchPosition, computeOffset(x, y), farCornerPosition);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // The start is recorded after the event is passed on, so a down event's own processing
            // still sees the previous start values.
            startX = x;
            startY = y;
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Test whether a press at the given position hits the level.
     *
     * @param x Horizontal position of the pointer.
     * @param y Vertical position of the pointer.
     * @return Result of the level's press test.
     */
    public boolean hitTest(float x, float y) {
        // Overwrites touchPosition, which handleTouch also uses.
        pointerTracker.handleTouch(touchPosition, x, y);
        return input.tryPress(touchPosition);
    }
}
