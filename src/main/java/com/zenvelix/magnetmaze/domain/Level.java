package com.zenvelix.magnetmaze.domain;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.medals.Medal;
import com.zenvelix.magnetmaze.domain.persistence.Persistence;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.trophies.Trophy;

import java.util.List;

/**
 * Holds one level's balls, walls, magnets and view state. Player magnets count as placed while
 * pendingRelease is true; fixed magnets always do.
 */
public class Level {
    public final String name;
    public final Ball[] balls;
    public final BoundingBox walls;
    private final TriangleArea boundary;
    public final Position anchor = new Position();
    public float speedScale = 1;
    public final float stepSize;
    public boolean solved = false;
    public final Magnet[] magnetPieces;
    public final Magnet[] fixedMagnets;
    public final GoalZone[] hazards;
    public final CaptureZone zone;
    public String[] messages;
    public int moveLimit;
    public int levelIndex;
    public final SegmentFinder progress;
    public List<Trophy> obstacles;
    public List<Medal> magnetRefs;
    private final UserDao storage;
    private final String worldId;
    private PanMomentumTask pathTask;
    private final Position scratch = new Position();

    /**
     * worldId and levelIndex must be set before createMagnets, which uses them to load saved
     * positions. walls must be set before stepSize is computed.
     */
    public Level(String worldId, String name, int levelIndex, Ball[] balls, Segment[] segments, CaptureZone zone,
                  int magnetCount, Context context, Position[] attractors, String[] messages, int moveLimit,
                  SegmentFinder progress, TriangleArea boundary, Position[] barriers) {
        this.name = name;
        this.balls = balls;
        this.zone = zone;
        this.levelIndex = levelIndex;
        this.worldId = worldId;
        this.boundary = boundary;
        this.hazards = createBarriers(barriers);
        this.storage = new UserDao(context);
        this.walls = new BoundingBox(segments);
        this.magnetPieces = createMagnets(magnetCount);
        this.fixedMagnets = createFixedMagnets(attractors);
        for (Ball character : balls) {
            character.level = this;
        }

        this.messages = messages;
        this.moveLimit = moveLimit;
        this.progress = progress;

        // The fully zoomed-out speed scale: a walls size of 10 gives 0.2. Starting from speedScale
        // 1, scaleSpeed sets exactly this value, clamped to 0.1–5.
        stepSize = 2f / walls.size();
        scaleSpeed(stepSize);
    }

    private Magnet[] createFixedMagnets(Position[] attractors) {
        if (attractors == null)
            return new Magnet[]{};

        Magnet[] magnets = new Magnet[attractors.length];
        for (int i = 0; i < attractors.length; i++) {
            magnets[i] = new Magnet(attractors[i], this);
            magnets[i].pendingRelease = true;
        }
        return magnets;
    }

    /**
     * Saved positions fill magnets by index and mark them placed. Surplus saved entries are
     * ignored, and the remaining magnets stay free at the origin.
     */
    private Magnet[] createMagnets(int magnetCount) {
        Position[] magnetStates = storage.loadUserState().getLevel(worldId, levelIndex).magnetStates;
        Magnet[] magnetPieces = new Magnet[magnetCount];

        for (int i = 0; i < magnetCount; i++) {
            magnetPieces[i] = new Magnet(new Position(0, 0), this);
            if (magnetStates != null && magnetStates.length > i) {
                magnetPieces[i].position.set(magnetStates[i]);
                magnetPieces[i].pendingRelease = true;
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
    public void update() {
        resetBalls();
        for (Magnet magnet : magnetPieces) {
            magnet.release();
        }
    }

    public void scaleSpeed(float scale) {
        setSpeed(speedScale * scale);
    }

    public void stepBalls(int elapsedMillis) {
        for (Ball character : balls) {
            character.update(elapsedMillis);
        }
    }

    /**
     * The new anchor is clamped to the walls like any other.
     */
    public void dragAnchor(Position delta) {
        Vectors.add(scratch, anchor, delta);
        setAnchor(scratch);
    }

    /**
     * Returns true when the position is outside the walls, too close to a ball
     * or another placed magnet, or inside the boundary area.
     */
    public boolean isValidPlacement(Position position, Magnet exclude) {
        if (!walls.contains(position))
            return true;

        for (Ball character : balls) {
            float minDistance = character.diameter + 0.1f;
            if (Vectors.distance2(character.position, position) < minDistance)
                return true;
        }
        for (Magnet magnet : magnetPieces) {
            if (magnet == exclude || !magnet.pendingRelease)
                continue;

            float minDistance = 0.1f + 0.1f;
            if (Vectors.distance2(magnet.position, position) < minDistance)
                return true;
        }

        for (Magnet magnet : fixedMagnets) {
            if (!magnet.pendingRelease)
                continue;

            float minDistance = 0.1f + 0.1f;
            if (Vectors.distance2(magnet.position, position) < minDistance)
                return true;
        }


        return boundary.contains(position);
    }

    public void resetBalls() {
        for (Ball character : balls) {
            character.reset();
        }
    }

    public void setAnchor(Position point) {
        anchor.set(walls.clampX(point.x), walls.clampY(point.y));
    }

    /**
     * Clamped to 0.1–5; for example, 7 becomes 5.
     */
    public void setSpeed(float scale) {
        this.speedScale = Math.min(Math.max(scale, 0.1f), 5);
    }

    public void cancelPending() {
        if (pathTask == null)
            return;

        pathTask.cancel(true);
    }

    /**
     * Only one momentum task exists at a time; any earlier one is cancelled first.
     */
    public void startPendingTask(Position position) {
        cancelPending();
        pathTask = new PanMomentumTask(this);
        pathTask.execute(position);
    }

    /**
     * Also moves the returned magnet to the origin, so even callers that only test for null change
     * its position.
     */
    public Magnet findFreeMagnet() {
        for (Magnet ball : magnetPieces) {
            if (!ball.pendingRelease) {
                ball.position.setZero();
                return ball;
            }
        }
        return null;
    }

    /**
     * Returns the nearest placed magnet for which isNear holds, or null when none qualifies.
     */
    public Magnet findMagnetAt(Position location) {
        Magnet target = null;
        float closestDistance = 0;

        for (Magnet ball : magnetPieces) {
            if (!ball.pendingRelease) {
                continue;
            }

            if (!ball.isNear(location)) {
                continue;
            }

            float distance = Vectors.distance2(location, ball.position);
            if (target == null || distance < closestDistance) {
                closestDistance = distance;
                target = ball;
            }
        }
        return target;
    }

    public int countFreeMagnets() {
        int freeMagnets = 0;
        for (Magnet ball : magnetPieces) {
            if (!ball.pendingRelease) freeMagnets++;
        }
        return freeMagnets;
    }

    public int countPlacedMagnets() {
        int placedMagnets = 0;
        for (Magnet ball : magnetPieces) {
            if (ball.pendingRelease) placedMagnets++;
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
            magnetStates[i] = new Position();
        }
        int index = 0;
        for (Magnet ball : magnetPieces) {
            if (ball.pendingRelease) {
                magnetStates[index++].set(ball.position);
            }
        }
        Persistence persistence = storage.openPersistence();
        persistence.userState.getLevel(worldId, levelIndex).magnetStates = magnetStates;
        storage.savePersistence(persistence);
    }
}
