/*
 * Zone trophy for the Industrial zone: isZoneTrophyEarned awards it only when the checked zone's
 * name equals "industrial", and IndustrialZone supplies the title used to count progress.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.IndustrialZone;

public class IndustrialTrophy extends ZoneTrophy {
    public IndustrialTrophy(int rowPosition, int columnPosition) {
        super(
            "industrial",
            R.string.industrial_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.industrial_trophy,
            R.string.industrial_trophy_description,
            R.string.industrial_trophy_state_label
        );
    }

    @Override
    protected String getZoneTitle(Context context) {
        return IndustrialZone.getZoneTitle(context);
    }
}
