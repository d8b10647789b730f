/*
 * Trophy for gold medals: progress shows the user's gold count, and the trophy is earned at 15 or
 * more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class GoldRushTrophy extends Trophy {
    public GoldRushTrophy(int rowPosition, int columnPosition) {
        super(
            "goldRush",
            R.string.gold_rush_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_gold_rush,
            R.string.gold_rush_trophy_description,
            R.string.gold_rush_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("gold");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("gold", 15, userState);
    }
}
