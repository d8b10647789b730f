package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.VolcanoZone;

/**
 * Progress counts "complete" medals of the zone found by its title. The trophy is earned only in
 * the zone named "volcano".
 */
public class VolcanoTrophy extends ZoneTrophy {
    public VolcanoTrophy(int rowPosition, int columnPosition) {
        super(
            "volcano",
            R.string.volcano_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.volcano_trophy,
            R.string.volcano_trophy_description,
            R.string.volcano_trophy_state_label
        );
    }

    @Override
    protected String getZoneTitle(Context context)
    {
        return VolcanoZone.getZoneTitle(context);
    }
}
