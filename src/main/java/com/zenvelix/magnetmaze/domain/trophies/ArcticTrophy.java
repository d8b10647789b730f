/*
 * Zone trophy for the Arctic zone: isZoneTrophyEarned awards it only when the checked zone's name
 * equals the id "arctic", and ArcticZone supplies the title used to count progress.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.ArcticZone;

public class ArcticTrophy extends ZoneTrophy {
    public ArcticTrophy(int rowPosition, int columnPosition) {
        super(
            "arctic",
            R.string.arctic_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.arctic_trophy,
            R.string.arctic_trophy_description,
            R.string.arctic_trophy_state_label
        );
    }

    @Override
    protected String getZoneTitle(Context context) {
        return ArcticZone.getZoneTitle(context);
    }
}
