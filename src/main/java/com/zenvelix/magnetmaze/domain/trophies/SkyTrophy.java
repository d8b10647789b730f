/*
 * Zone trophy for the Sky zone: it is awarded only when the checked zone's name equals "sky", and
 * SkyZone supplies the progress title.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.SkyZone;

public class SkyTrophy extends ZoneTrophy {
    public SkyTrophy(int rowPosition, int columnPosition) {
        super(
            "sky", R.string.sky_trophy_name, rowPosition, columnPosition, R.drawable.sky_trophy,
            R.string.sky_trophy_description, R.string.sky_trophy_state_label
        );
    }

    @Override
    protected String getZoneTitle(Context context)
    {
        return SkyZone.getZoneTitle(context);
    }
}
