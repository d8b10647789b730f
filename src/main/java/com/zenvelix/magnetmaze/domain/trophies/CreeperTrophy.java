/*
 * Trophy for "lowSpeedGoal" medals: progress shows the user's total of them, and the trophy is
 * earned at 20 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class CreeperTrophy extends Trophy {
    public CreeperTrophy(int rowPosition, int columnPosition) {
        super(
            "creeper",
            R.string.creeper_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_creeper,
            R.string.creeper_trophy_description,
            R.string.creeper_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("lowSpeedGoal");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("lowSpeedGoal", 20, userState);
    }
}
