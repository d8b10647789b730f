/*
 * Trophy for completed levels: progress shows the "complete" medal count, and the trophy is earned
 * at 30 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class MasterTrophy extends Trophy {
    public MasterTrophy(int rowPosition, int columnPosition) {
        super(
            "master",
            R.string.master_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_master,
            R.string.master_trophy_description,
            R.string.master_trophy_state_label);
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("complete");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("complete", 30, userState);
    }
}
