/*
 * Base for achievements: each trophy holds its id, its string and drawable resource ids and a grid
 * position, and subclasses decide progress and whether the trophy is earned. A static registry
 * builds one instance per id, and byId, all and excluding read from it. Both earning helpers,
 * hasMedals and isZoneTrophyEarned, refuse a trophy the user already holds, so a check can succeed
 * only until that id is in trophyIds.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;
import android.graphics.Point;

import com.google.common.collect.ImmutableMap;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.ZoneState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract class Trophy {

    public final String trophyId;
    public final int nameRes;
    /**
     * Built as Point(row, column), so x holds the row and y the column.
     */
    public final Point position;
    public final int iconRes;
    public final int descriptionRes;
    /**
     * Read only by getStatusText.
     */
    private final int stateLabelRes;

    public Trophy(
        String trophyId, int nameRes, int rowPosition, int columnPosition, int iconRes, int descriptionRes,
        int stateLabelRes
    ) {
        this.trophyId = trophyId;
        this.nameRes = nameRes;
        this.position = new Point(rowPosition, columnPosition);
        this.iconRes = iconRes;
        this.descriptionRes = descriptionRes;
        this.stateLabelRes = stateLabelRes;
    }

    /**
     * ImmutableMap keeps insertion order, so all() and excluding list trophies in this order
     * rather than by grid position; each key equals the id its instance passes to the constructor.
     */
    private static final Map<String, Trophy> trophiesById = ImmutableMap.<String, Trophy>builder()
        .put("trainee", new TraineeTrophy(1, 3))
        .put("treetop", new TreetopTrophy(1, 1))
        .put("goldRush", new GoldRushTrophy(0, 4))
        .put("lightspeed", new LightspeedTrophy(2, 3))
        .put("creeper", new CreeperTrophy(0, 0))
        .put("apprentice", new ApprenticeTrophy(3, 0))
        .put("voyager", new VoyagerTrophy(3, 2))
        .put("sharpShooter", new SharpShooterTrophy(0, 5))
        .put("goldeneye", new GoldeneyeTrophy(3, 5))
        .put("master", new MasterTrophy(3, 4))
        .put("smoothRider", new SmoothRiderTrophy(2, 2))
        .put("arctic", new ArcticTrophy(3, 3))
        .put("twister", new TwisterTrophy(2, 5))
        .put("industrial", new IndustrialTrophy(1, 4))
        .put("fortKnox", new FortKnoxTrophy(1, 2))
        .put("volcano", new VolcanoTrophy(0, 3))
        .put("guru", new GuruTrophy(0, 1))
        .put("keyHolder", new KeyHolderTrophy(2, 1))
        .put("sky", new SkyTrophy(1, 0))
        .build();

    /**
     * Map.get returns null for an id that is not registered.
     */
    public static Trophy byId(String trophyId) {
        return trophiesById.get(trophyId);
    }

    public static Collection<Trophy> all() {
        return trophiesById.values();
    }

    /**
     * Returns a mutable copy of all trophies without those listed; an unknown id yields null,
     * which the copy never contains, and a repeated id is skipped after its first removal.
     */
    public static List<Trophy> excluding(List<String> trophyIds) {
        List<Trophy> trophies = new ArrayList<>(all());
        for (String trophyId : trophyIds) {
            Trophy trophy = Trophy.byId(trophyId);
            if (trophies.contains(trophy)) {
                trophies.remove(trophy);
            }
        }
        return trophies;
    }

    protected abstract int getProgress(UserState userState, Context context);

    /**
     * Counts only the complete medals of the zone that UserState.getZone returns for this key.
     */
    protected int getZoneCompletedMedals(UserState userState, String zoneResourcePrefix) {
        return userState.getZone(zoneResourcePrefix).getMedalsCount("complete");
    }

    public abstract boolean isEarnedBy(UserState userState, Zone zone);

    /**
     * True only when this trophy is not yet held and the user's count of medalId reaches count;
     * for example, 15 complete medals meet a threshold of 15.
     */
    protected boolean hasMedals(String medalId, int count, UserState userState) {
        int medalCount = userState.getMedalsCount(medalId);
        return !userState.trophyIds.contains(trophyId) && medalCount >= count;
    }

    public String getStatusText(UserState userState, Context context) {
        // The progress number follows the label text directly, with no separator added here.
        return context.getString(stateLabelRes) + getProgress(userState, context);
    }

    /**
     * True only for the zone named by this trophy's id, while the trophy is not yet held and every
     * level state of that zone is completed; any other zone gives false.
     */
    protected boolean isZoneTrophyEarned(UserState userState, Zone zone) {
        boolean earned = false;

        if (zone.getZoneName().equals(trophyId)) {
            ZoneState zoneState = userState.getZone(zone.getResourcePrefix());
            if (!userState.trophyIds.contains(trophyId) && zoneState.areAllLevelStatesCompleted(zone)) {
                earned = true;
            }
        }

        return earned;
    }


}
