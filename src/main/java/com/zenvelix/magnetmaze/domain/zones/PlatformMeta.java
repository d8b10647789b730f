/*
 * Plain holder that Gson fills from a level's JSON meta resource in Zone.readPlatformMeta,
 * matching keys to field names.
 */
package com.zenvelix.magnetmaze.domain.zones;

import com.zenvelix.magnetmaze.domain.Position;

public class PlatformMeta {
    public Position ballPosition;
    public Position[] staticMagnetPositions;
    public Position goalPosition;
    public int goldMedalMagnetCountThreshold;
    public int maximumUserMagnets;
    public String[] hints;
    public Position[] tornadoPositions;
}
