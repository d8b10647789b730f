/*
 * Shared base for per-zone trophies: progress counts complete medals in the zone found by the
 * subclass's title, and earning goes to isZoneTrophyEarned, which matches the checked zone's name
 * against the trophy id.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public abstract class ZoneTrophy extends Trophy {

    public ZoneTrophy(
            String trophyId, int nameRes, int rowPosition, int columnPosition, int iconRes, int descriptionRes,
            int stateLabelRes
    ) {
        super(trophyId, nameRes, rowPosition, columnPosition, iconRes, descriptionRes, stateLabelRes);
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        // Looks the zone up by the title getZoneTitle returns for this context.
        return getZoneCompletedMedals(userState, getZoneTitle(context));
    }

    /**
     * Each subclass returns its zone's title for the given context.
     */
    protected abstract String getZoneTitle(Context context);

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return isZoneTrophyEarned(userState, zone);
    }
}
