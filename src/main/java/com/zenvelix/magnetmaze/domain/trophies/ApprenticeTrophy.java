/*
 * Trophy for completing levels: progress shows the user's count of "complete" medals, and the
 * trophy is earned at 15 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class ApprenticeTrophy extends Trophy {
    public ApprenticeTrophy(int rowPosition, int columnPosition) {
        super(
            "apprentice",
            R.string.apprentice_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_apprentice,
            R.string.apprentice_trophy_description,
            R.string.apprentice_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("complete");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("complete", 15, userState);
    }
}
