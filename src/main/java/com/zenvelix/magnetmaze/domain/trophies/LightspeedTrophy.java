/*
 * Trophy for "highSpeedGoal" medals: progress shows the user's total of them, and the trophy is
 * earned at 10 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class LightspeedTrophy extends Trophy {
    public LightspeedTrophy(int rowPosition, int columnPosition) {
        super(
            "lightspeed", R.string.lightspeed_trophy_name, rowPosition, columnPosition, R.drawable.trophy_lightspeed,
            R.string.lightspeed_trophy_description, R.string.lightspeed_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("highSpeedGoal");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("highSpeedGoal", 10, userState);
    }
}
