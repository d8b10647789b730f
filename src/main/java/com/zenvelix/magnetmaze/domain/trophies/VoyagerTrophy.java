package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

/**
 * Earned at 30 "longDistanceGoal" medals. Progress shows the raw count, which keeps rising after
 * the trophy is held, since nothing caps it.
 */
public class VoyagerTrophy extends Trophy {
    public VoyagerTrophy(int rowPosition, int columnPosition) {
        super(
            "voyager", R.string.voyager_trophy_name, rowPosition, columnPosition, R.drawable.trophy_voyager,
            R.string.voyager_trophy_description, R.string.voyager_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context)
    {
        return userState.getMedalsCount("longDistanceGoal");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("longDistanceGoal", 30, userState);
    }
}
