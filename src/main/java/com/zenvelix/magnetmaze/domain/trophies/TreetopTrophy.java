/*
 * Zone trophy for the Treetop zone: isZoneTrophyEarned awards it only when the checked zone's name
 * equals "treetop", and TreetopZone supplies the title used to count progress.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.zones.TreetopZone;

public class TreetopTrophy extends ZoneTrophy {
    public TreetopTrophy(int rowPosition, int columnPosition) {
        super(
                "treetop",
                R.string.treetop_trophy_name,
                rowPosition,
                columnPosition,
                R.drawable.treetop_trophy,
                R.string.treetop_trophy_description,
                R.string.treetop_trophy_state_label
        );
    }

    @Override
    protected String getZoneTitle(Context context) {
        return TreetopZone.getZoneTitle(context);
    }
}
