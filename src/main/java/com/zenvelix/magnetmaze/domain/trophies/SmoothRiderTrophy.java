/*
 * Trophy for "smoothRoute" medals: progress shows the user's total of them, and the trophy is
 * earned at 50 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class SmoothRiderTrophy extends Trophy {
    public SmoothRiderTrophy(int rowPosition, int columnPosition) {
        super(
            "smoothRider",
            R.string.smooth_rider_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_smooth_rider,
            R.string.smooth_rider_trophy_description,
            R.string.smooth_rider_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("smoothRoute");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("smoothRoute", 50, userState);
    }
}
