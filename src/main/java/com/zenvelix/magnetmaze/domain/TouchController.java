/*
 * Turns touch gestures into an int state machine: pressing a magnet grabs it into FORCING,
 * pressing empty space starts PANNING, two-finger movement while idle, panning or scaling becomes
 * SCALING, and release returns to NORMAL. Magnet placing, dragging and deleting happen only while
 * the game is in setup state 0; in other game states a drag only pans the view. STOPPED, set by
 * the game on win, makes drags do nothing. Results go to the level's zoom, anchor and magnets,
 * with notifyUpdate after edits.
 */
package com.zenvelix.magnetmaze.domain;

import android.os.SystemClock;

public class TouchController {
    public static final int NORMAL = 0;
    public static final int PLACING = 1;
    public static final int FORCING = 2;
    public static final int DELETING = 3;
    public static final int PANNING = 4;
    public static final int SCALING = 5;
    public static final int STOPPED = 6;
    /**
     * Fraction of the span between the bounds used as the edge margin in applyDragTug.
     */
    private static final float GRID_TOLERANCE = 0.2f;
    /**
     * Milliseconds after a press before a grabbed magnet starts following the finger.
     */
    private static final long HOLD_DURATION = 150;
    private final GameController game;
    private final Position origin = new Position();
    private final Position dragOrigin = new Position();
    private final Position lastTouch = new Position();
    private final Position delta = new Position();
    private final Position tugVelocity = new Position();
    private final Position grabOffset = new Position();
    private final Position dragVector = new Position();
    /**
     * After a grab, tug on an axis stays suppressed until computeTug sees zero tug on it once.
     */
    private boolean xFree = true;
    private boolean yFree = true;
    private float lastDistance;
    /**
     * While false, the next distinct touch only resets lastTouch instead of moving the magnet.
     */
    private boolean moveArmed = true;
    private long holdUntil = SystemClock.uptimeMillis();
    public int state = NORMAL;
    public Magnet grabbed = null;

    public TouchController(GameController game) {
        this.game = game;
    }

    private void cancelPanMomentum() {
        if (game.level != null) game.level.cancelPanMomentum();
    }

    /**
     * Each axis gets a tug proportional to how far inside its margin the touch is, negative near
     * the low bound and positive near the high one; for example dx1 0.1 with rangeX 0.3 gives x =
     * 0.2 × (0.1 − 0.3) = −0.04.
     */
    private void computeTug(float dx1, float dx2, float rangeX, float dy1, float dy2, float rangeY) {
        tugVelocity.setZero();
        if (dx1 < rangeX)
            tugVelocity.x = 0.2f * (dx1 - rangeX);
        else if (dx2 < rangeX)
            tugVelocity.x = 0.2f * (rangeX - dx2);
        if (dy1 < rangeY)
            tugVelocity.y = 0.2f * (dy1 - rangeY);
        else if (dy2 < rangeY)
            tugVelocity.y = 0.2f * (rangeY - dy2);
        // A locked axis has its tug zeroed and unlocks only once the finger is outside the margin,
        // so a magnet grabbed near an edge does not scroll at once.
        if (!xFree) {
            xFree = tugVelocity.x == 0;
            tugVelocity.x = 0;
        }
        if (!yFree) {
            yFree = tugVelocity.y == 0;
            tugVelocity.y = 0;
        }
    }

    private void trackPinch(Position current, Position previous) {
        float newDistance = Math.abs(current.distance(previous));
        if (state == SCALING) {
            // Scale by the ratio to the distance at the start of the pinch
            float scaleFactor = newDistance / lastDistance;
            game.level.scaleZoom(scaleFactor);
        } else {
            // The first pinch movement only records the starting distance and switches to SCALING;
            // zooming begins on the next one.
            lastDistance = newDistance;
            state = SCALING;
        }
    }

    /**
     * Zooms in one third of the way from fullViewZoom to the maximum of 5. For example,
     * fullViewZoom 0.2 gives 0.2 + 4.8 / 3 = 1.8.
     */
    private void toggleZoom(Position touchPoint) {
        // Zoom in on the touch point when fully zoomed out, otherwise zoom back out
        if (game.level.zoom <= game.level.fullViewZoom) {
            float zoom = game.level.fullViewZoom + (5 - game.level.fullViewZoom) * 1 / 3f;
            game.level.setZoom(zoom);
            // Zooming in centres the view on the touched point, while zooming out resets the
            // anchor to zero.
            game.level.setAnchor(touchPoint);
        } else {
            game.level.setZoom(game.level.fullViewZoom);
            origin.setZero();
            game.level.setAnchor(origin);
        }
    }

    private void continueDrag(Position current, Position previous, Position anchor) {
        // Ignore movement until the hold delay has passed
        if (holdUntil > SystemClock.uptimeMillis()) {
            lastTouch.set(current);
        }
        // Only move magnets if they can be moved
        if (grabbed == null || holdUntil > SystemClock.uptimeMillis())
            return;
        // An unchanged touch point means no movement, so the magnet is not moved.
        if (current.equals(lastTouch))
            return;
        // Block movement once to let position of magnet update
        if (!moveArmed) {
            lastTouch.set(current);
            moveArmed = true;
            return;
        }
        // Allow dragging magnets to bounds
        applyDragTug(current, previous, anchor);

        // delta is measured from the last handled touch, not the press point, so each call passes
        // only the new movement.
        Vectors.subtract(delta, current, lastTouch);
        lastTouch.set(current);

        // When pull returns true it has consumed the delta; otherwise the magnet goes to the
        // finger plus the grab offset so it keeps its place under the finger.
        if (grabbed.pull(delta)) return;
        Vectors.add(dragVector, current, grabOffset);
        grabbed.tryMove(dragVector);
    }

    private void applyDragTug(Position current, Position previous, Position anchor) {
        // previous acts as the left and bottom bound and anchor as the right and top bound; for
        // example bounds 0 and 10 give limit 2, and current.x 1 gives tug x = 0.2 × (1 − 2) =
        // −0.2.
        float diffLeftX = current.x - previous.x;
        float diffRightX = anchor.x - current.x;
        float limitX = GRID_TOLERANCE * (anchor.x - previous.x);
        float diffTopY = current.y - anchor.y;
        float diffBottomY = previous.y - current.y;
        float limitY = GRID_TOLERANCE * (previous.y - anchor.y);
        computeTug(diffLeftX, diffRightX, limitX, diffTopY, diffBottomY, limitY);
        // The view is dragged only while diffTopY is positive.
        if (diffTopY > 0) game.level.dragAnchor(tugVelocity);
    }

    private void pressMagnet(Position point) {
        // Detect if holding magnet or dragging grid
        Magnet magnet = game.level.findMagnetAt(point);
        if (magnet != null) {
            grabbed = magnet;
            state = FORCING;
            xFree = false;
            yFree = false;
            // The hold window starts now, and moveArmed false makes the first move after it only
            // reset lastTouch.
            holdUntil = SystemClock.uptimeMillis() + HOLD_DURATION;
            moveArmed = false;
            grabbed.startDragging();
            // The offset from touch to magnet is kept so the magnet does not jump to the finger.
            Vectors.subtract(grabOffset, grabbed.position, point);
        } else {
            beginPan(point);
        }
    }

    private void beginPan(Position point) {
        state = PANNING;
        dragOrigin.set(point);
    }

    private void panBy(Position point) {
        // Shift grid
        Vectors.subtract(origin, dragOrigin, point);
        game.level.dragAnchor(origin);
    }

    private void removeMagnet(Position point) {
        Magnet magnet = game.level.findMagnetAt(point);
        if (magnet == null) return;
        magnet.release();
        // Returning to NORMAL means delete mode ends after one magnet is removed.
        state = NORMAL;
        game.notifyUpdate();
    }

    public boolean tryPress(Position point) {
        // Outside NORMAL the press is not handled and false is returned.
        if (state != NORMAL) return false;
        toggleZoom(point);
        return true;
    }

    public void placeNewMagnet(Position point) {
        Magnet magnet = game.level.findFreeMagnet();
        if (magnet == null) {
            state = NORMAL;
            return;
        }
        // A failed grab leaves the state PLACING, so the next drag tries again.
        if (!magnet.tryGrab(point)) return;
        grabbed = magnet;
        state = FORCING;
        lastTouch.set(point);
        // The new magnet sits under the finger, so no offset from an earlier grab carries over.
        grabOffset.setZero();
        xFree = false;
        yFree = false;
        game.notifyUpdate();
        // Block movement once to let position of magnet update
        moveArmed = false;
    }

    public void onDrag(Position current, Position previous, Position anchor) {
        // Any drag cancels leftover pan momentum.
        cancelPanMomentum();
        // Magnets can only be edited while the game is set up
        if (game.state == 0) {
            // In setup the default branch covers NORMAL and SCALING, so such a drag presses a
            // magnet or starts a pan.
            switch (state) {
                case PLACING:
                    placeNewMagnet(current);
                    break;
                case FORCING:
                    continueDrag(current, previous, anchor);
                    break;
                case DELETING:
                    removeMagnet(current);
                    break;
                case PANNING:
                    panBy(current);
                    break;
                case STOPPED:
                    break;
                default:
                    pressMagnet(current);
                    break;
            }
        } else {
            // Outside setup every state except PANNING and STOPPED starts a pan, so a drag during
            // a run only moves the view.
            switch (state) {
                case PANNING:
                    panBy(current);
                    break;
                case STOPPED:
                    break;
                default:
                    beginPan(current);
                    break;
            }
        }
    }

    public void onMove(Position point, Position down1, Position down2, Position down3) {
        cancelPanMomentum();
        // Forward to the drag handling unless idle, panning or scaling
        if (!(state == NORMAL || state == PANNING || state == SCALING)) {
            onDrag(point, down2, down3);
        } else {
            trackPinch(point, down1);
        }
    }

    public void onRelease(Position anchor, Position panStart, Position down) {
        if (state != STOPPED) {
            // A pan release hands panStart to the level so the view keeps moving.
            if (state == PANNING) game.level.startPanMomentum(panStart);
            float diffY = anchor.y - down.y;
            // A dragged magnet is released with the same call delete mode uses when anchor.y is
            // below down.y.
            if (state == FORCING && diffY < 0 && grabbed != null) {
                grabbed.release();
            }
            state = NORMAL;
            if (game.state == 0) game.notifyUpdate();
        }
        // Runs even when STOPPED, so a held magnet always gets stopDragging and the reference is
        // cleared.
        if (grabbed != null) {
            grabbed.stopDragging();
            grabbed = null;
        }
    }
}
