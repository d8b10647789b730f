/*
 * Trophy for gold medals: progress shows the user's gold count, and the trophy is earned at 80 or
 * more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class FortKnoxTrophy extends Trophy {
    public FortKnoxTrophy(int rowPosition, int columnPosition) {
        super(
            "fortKnox",
            R.string.fort_knox_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_fort_knox,
            R.string.fort_knox_trophy_description,
            R.string.fort_knox_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("gold");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("gold", 80, userState);
    }
}
