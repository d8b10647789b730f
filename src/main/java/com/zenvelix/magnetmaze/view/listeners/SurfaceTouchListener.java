/*
 * Turns a press followed by a move over the game surface into a drag forwarded to that surface. A
 * press records the surface's screen bounds, resets the input state to NORMAL and updates the edit
 * icons. The first move inside those bounds toggles magnet mode and starts the drag. While
 * dragging, moves are forwarded, and any other action is forwarded and ends the drag. When
 * game.input.grabbed is set and no drag is running, events are left unconsumed.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.GameController;
import com.zenvelix.magnetmaze.domain.Position;
import com.zenvelix.magnetmaze.domain.TouchController;
import com.zenvelix.magnetmaze.view.MenuBar;
import com.zenvelix.magnetmaze.view.OnSurfaceTouchHandler;
import com.zenvelix.magnetmaze.view.ViewSurface;

public class SurfaceTouchListener implements View.OnTouchListener {
    private final ViewSurface surface;
    private final Activity activity;
    private final OnSurfaceTouchHandler touchTracker;
    /**
     * Screen bounds of the surface, captured on each press. They are all zero before the first
     * press, so no point counts as inside.
     */
    private int surfaceX;
    private int surfaceY;
    private int surfaceWidth;
    private int surfaceHeight;
    private Position lastPosition = new Position();
    private boolean dragging = false;
    private GameController game;
    private final MenuBar screen;

    public SurfaceTouchListener(GameController gameController, ViewSurface viewSurface,
                                Activity activity, MenuBar menu) {
        surface = viewSurface;
        this.activity = activity;
        touchTracker = new OnSurfaceTouchHandler(viewSurface.renderer.scene);
        this.game = gameController;
        this.screen = menu;
    }

    private void updateSurfaceBounds() {
        int coords[] = new int[2];

        surface.getLocationOnScreen(coords);
        surfaceX = coords[0];
        surfaceY = coords[1];
        surfaceWidth = surface.getWidth();
        surfaceHeight = surface.getHeight();
    }

    /**
     * Each event is rebuilt with fresh times, keeping only the action and position. Position is
     * the raw screen point minus the surface's place on the screen, captured at the last press.
     */
    private void forwardTouch(MotionEvent event) {
        // The receiver is the view found by R.id.viewSurface, not the surface field.
        ViewSurface surface = (ViewSurface) activity.findViewById(R.id.viewSurface);
        MotionEvent forwardedEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), event.getActionMasked(),
                event.getRawX() - surfaceX, event.getRawY() - surfaceY, 0);

        surface.dispatchTouchEvent(forwardedEvent);
    }

    private boolean isInsideSurface(float x, float y) {
        // Bounds are strict: a surface at y 200 with height 1200 accepts raw y 201 to 1399 only.
        return x > surfaceX && x < surfaceX + surfaceWidth
                && y > surfaceY && y < surfaceY + surfaceHeight;
    }

    private void startDrag(MotionEvent event) {
        game.toggleMagnetMode();
        forwardTouch(event);
        dragging = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (dragging) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                forwardTouch(event);
            } else {
                // Cleared before forwarding the ending event, so the next event starts from the
                // idle branches.
                dragging = false;
                forwardTouch(event);
            }
        } else if (game.input.grabbed != null) {
            return false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            updateSurfaceBounds();
            game.input.state = TouchController.NORMAL;
            screen.updateEditIcons();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && isInsideSurface(event.getRawX(), event.getRawY())) {
            // The surface's first forwarded event is this move, not the press.
            startDrag(event);
        }

        return true;
    }
}
