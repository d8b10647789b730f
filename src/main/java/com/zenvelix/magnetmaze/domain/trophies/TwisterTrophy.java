package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

/**
 * Earned at 60 "goalRimLoop" medals. Progress shows the raw count, which keeps rising after the
 * trophy is held, since nothing caps it.
 */
public class TwisterTrophy extends Trophy {
    public TwisterTrophy(int rowPosition, int columnPosition) {
        super(
            "twister", R.string.twister_trophy_name, rowPosition, columnPosition, R.drawable.trophy_twister,
            R.string.twister_trophy_description, R.string.twister_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("goalRimLoop");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("goalRimLoop", 60, userState);
    }
}
