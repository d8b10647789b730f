/*
 * Holds the live state of one level and the rules for placing magnets on it. The constructor
 * builds walls, barriers and magnets, restores player magnets from the saved user state and fits
 * the zoom to the whole level. During play, Magnet asks isPlacementBlocked before every move. The
 * view pans and zooms through setAnchor, dragAnchor and setZoom, which keep anchor inside the
 * walls and zoom within 0.1–5, and saveMagnetStates writes the placed magnets back for the next
 * load.
 */
package com.zenvelix.magnetmaze.domain;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;

import java.util.List;

/**
 * Holds one level's balls, walls, magnets and view state. Player magnets count as placed while
 * placed is true; fixed magnets always do.
 */
public class Level {
    public final String name;
    public final Ball[] balls;
    public final BoundingBox walls;
    private final TriangleArea heatArea;
    public final Position anchor = new Position();
    public float zoom = 1;
    public final float fullViewZoom;
    public boolean solved = false;
    public final Magnet[] magnetPieces;
    public final Magnet[] fixedMagnets;
    public final GoalZone[] hazards;
    public final CaptureZone goal;
    public String[] messages;
    public int goldMagnetLimit;
    public int levelIndex;
    public final SegmentFinder iceEdges;
    public List<Trophy> earnedTrophies;
    public List<Medal> earnedMedals;
    private final UserDao storage;
    private final String worldId;
    private PanMomentumTask panMomentumTask;
    /**
     * Reused by dragAnchor, so a drag builds no new Position.
     */
    private final Position scratch = new Position();

    /**
     * worldId and levelIndex must be set before createMagnets, which uses them to load saved
     * positions. walls must be set before fullViewZoom is computed.
     */
    public Level(String worldId, String name, int levelIndex, Ball[] balls, Segment[] segments, CaptureZone goal,
                 int magnetCount, Context context, Position[] attractors, String[] messages, int goldMagnetLimit,
                 SegmentFinder iceEdges, TriangleArea heatArea, Position[] barriers) {
        this.name = name;
        this.balls = balls;
        this.goal = goal;
        this.levelIndex = levelIndex;
        this.worldId = worldId;
        this.heatArea = heatArea;
        this.hazards = createBarriers(barriers);
        // storage has to exist before createMagnets, which reads the saved positions through it.
        this.storage = new UserDao(context);
        this.walls = new BoundingBox(segments);
        this.magnetPieces = createMagnets(magnetCount);
        this.fixedMagnets = createFixedMagnets(attractors);
        // Each ball gets a back-reference to this level, set only after the walls and magnets
        // exist.
        for (Ball ball : balls) {
            ball.level = this;
        }

        this.messages = messages;
        this.goldMagnetLimit = goldMagnetLimit;
        this.iceEdges = iceEdges;

        // The full-view zoom: a walls size of 10 gives 0.2. Starting from zoom
        // 1, scaleZoom sets exactly this value, clamped to 0.1–5.
        fullViewZoom = 2f / walls.size();
        scaleZoom(fullViewZoom);
    }

    private Magnet[] createFixedMagnets(Position[] attractors) {
        // Null means no attractors; the empty array lets loops such as isPlacementBlocked's run
        // without a null check.
        if (attractors == null)
            return new Magnet[]{};

        Magnet[] magnets = new Magnet[attractors.length];
        for (int i = 0; i < attractors.length; i++) {
            // Each fixed magnet keeps the attractor's Position object itself, not a copy.
            magnets[i] = new Magnet(attractors[i], this);
            // restart releases only magnetPieces, so these stay placed.
            magnets[i].placed = true;
        }
        return magnets;
    }

    /**
     * Saved positions fill magnets by index and mark them placed. Surplus saved entries are
     * ignored, and the remaining magnets stay free at the origin.
     */
    private Magnet[] createMagnets(int magnetCount) {
        // For example, 3 magnets and 2 saved positions give magnets 0 and 1 placed at those
        // positions and magnet 2 free.
        Position[] magnetStates = storage.loadUserState().getLevel(worldId, levelIndex).magnetStates;
        Magnet[] magnetPieces = new Magnet[magnetCount];

        for (int i = 0; i < magnetCount; i++) {
            // Each magnet owns a new Position; set copies the saved values into it, so later moves
            // leave the loaded array unchanged.
            magnetPieces[i] = new Magnet(new Position(0, 0), this);
            if (magnetStates != null && magnetStates.length > i) {
                magnetPieces[i].position.set(magnetStates[i]);
                magnetPieces[i].placed = true;
            }
        }
        return magnetPieces;
    }

    private GoalZone[] createBarriers(Position[] positions) {
        if (positions == null)
            return new GoalZone[]{};

        GoalZone[] barriers = new GoalZone[positions.length];
        for (int i = 0; i < positions.length; i++) {
            barriers[i] = new GoalZone(positions[i]);
        }
        return barriers;
    }

    /**
     * Resets the balls and returns every player magnet to the free pool. Fixed magnets are
     * untouched.
     */
    public void restart() {
        resetBalls();
        for (Magnet magnet : magnetPieces) {
            // release only clears placed and leaves each magnet where it was; findFreeMagnet
            // zeroes the position when the magnet is taken again. Saved positions stay as they are
            // until saveMagnetStates runs.
            magnet.release();
        }
    }

    public void scaleZoom(float scale) {
        // Multiplies the current zoom: zoom 2 scaled by 3 asks for 6, which setZoom clamps to 5.
        setZoom(zoom * scale);
    }

    public void stepBalls(int elapsedMillis) {
        for (Ball ball : balls) {
            // Every ball gets the same elapsed time, in array order.
            ball.update(elapsedMillis);
        }
    }

    /**
     * The new anchor is clamped to the walls like any other.
     */
    public void dragAnchor(Position delta) {
        // scratch becomes anchor plus delta, then setAnchor clamps it and copies its values into
        // anchor.
        Vectors.add(scratch, anchor, delta);
        setAnchor(scratch);
    }

    /**
     * Returns true when the position is outside the walls, too close to a ball
     * or another placed magnet, or inside the heat area.
     */
    public boolean isPlacementBlocked(Position position, Magnet exclude) {
        if (!walls.contains(position))
            return true;

        for (Ball ball : balls) {
            // A ball of diameter 0.5 blocks positions closer than 0.6 to its centre; exactly 0.6
            // is allowed, as the test is strict.
            float minDistance = ball.diameter + 0.1f;
            if (Vectors.distance(ball.position, position) < minDistance)
                return true;
        }
        for (Magnet magnet : magnetPieces) {
            // Skipping exclude lets a magnet being moved ignore its own current position.
            if (magnet == exclude || !magnet.placed)
                continue;

            // Placed magnets must stay at least 0.2 apart.
            float minDistance = 0.1f + 0.1f;
            if (Vectors.distance(magnet.position, position) < minDistance)
                return true;
        }

        for (Magnet magnet : fixedMagnets) {
            if (!magnet.placed)
                continue;

            float minDistance = 0.1f + 0.1f;
            if (Vectors.distance(magnet.position, position) < minDistance)
                return true;
        }


        // Only reached when every distance test has passed, so the heat area decides last.
        return heatArea.contains(position);
    }

    public void resetBalls() {
        for (Ball ball : balls) {
            ball.reset();
        }
    }

    public void setAnchor(Position point) {
        anchor.set(walls.clampX(point.x), walls.clampY(point.y));
    }

    /**
     * Clamped to 0.1–5; for example, 7 becomes 5.
     */
    public void setZoom(float scale) {
        this.zoom = Math.min(Math.max(scale, 0.1f), 5);
    }

    public void cancelPanMomentum() {
        if (panMomentumTask == null)
            return;

        panMomentumTask.cancel(true);
    }

    /**
     * Only one momentum task exists at a time; any earlier one is cancelled first.
     */
    public void startPanMomentum(Position position) {
        cancelPanMomentum();
        // The task gets this level, and the starting position passed through execute.
        panMomentumTask = new PanMomentumTask(this);
        panMomentumTask.execute(position);
    }

    /**
     * Also moves the returned magnet to the origin, so even callers that only test for null change
     * its position.
     */
    public Magnet findFreeMagnet() {
        // Scans in array order, so the free magnet with the lowest index is returned.
        for (Magnet magnet : magnetPieces) {
            if (!magnet.placed) {
                magnet.position.setZero();
                return magnet;
            }
        }
        return null;
    }

    /**
     * Returns the nearest placed magnet for which isNear holds, or null when none qualifies.
     */
    public Magnet findMagnetAt(Position location) {
        Magnet target = null;
        // Its 0 start never matters: the first qualifying magnet is taken because target is still
        // null.
        float closestDistance = 0;

        for (Magnet magnet : magnetPieces) {
            if (!magnet.placed) {
                continue;
            }

            if (!magnet.isNear(location)) {
                continue;
            }

            float distance = Vectors.distance(location, magnet.position);
            // On a tie the earlier magnet in the array is kept, as the comparison is strict. Fixed
            // magnets are never searched, so they cannot be picked.
            if (target == null || distance < closestDistance) {
                closestDistance = distance;
                target = magnet;
            }
        }
        return target;
    }

    public int countFreeMagnets() {
        int freeMagnets = 0;
        for (Magnet magnet : magnetPieces) {
            if (!magnet.placed) freeMagnets++;
        }
        return freeMagnets;
    }

    public int countPlacedMagnets() {
        int placedMagnets = 0;
        for (Magnet magnet : magnetPieces) {
            if (magnet.placed) placedMagnets++;
        }
        return placedMagnets;
    }

    /**
     * Only placed magnets are saved, in array order. On reload they fill the lowest indices, and
     * free magnets follow.
     */
    public void saveMagnetStates() {
        int placedMagnets = countPlacedMagnets();
        Position[] magnetStates = new Position[placedMagnets];
        for (int i = 0; i < magnetStates.length; i++) {
            // New Position objects hold copies, so the saved array shares no objects with the live
            // magnets.
            magnetStates[i] = new Position();
        }
        int index = 0;
        for (Magnet magnet : magnetPieces) {
            if (magnet.placed) {
                // For example, magnets placed at A, free, placed at B save as [A, B]; on reload
                // magnets 0 and 1 sit at A and B, and magnet 2 is free.
                magnetStates[index++].set(magnet.position);
            }
        }
        // A fresh persistence is opened, and only this level's magnetStates are replaced before
        // saving.
        Persistence persistence = storage.openPersistence();
        persistence.userState.getLevel(worldId, levelIndex).magnetStates = magnetStates;
        storage.savePersistence(persistence);
    }
}
