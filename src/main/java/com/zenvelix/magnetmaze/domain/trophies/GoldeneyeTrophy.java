/*
 * Trophy for gold medals: progress shows the user's gold count, and the trophy is earned at 40 or
 * more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class GoldeneyeTrophy extends Trophy {
    public GoldeneyeTrophy(int rowPosition, int columnPosition) {
        super(
            "goldeneye",
            R.string.goldeneye_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_goldeneye,
            R.string.goldeneye_trophy_description,
            R.string.goldeneye_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context)
    {
        return userState.getMedalsCount("gold");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("gold", 40, userState);
    }
}
