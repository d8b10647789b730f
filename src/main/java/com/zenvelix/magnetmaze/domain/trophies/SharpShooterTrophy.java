/*
 * Trophy for "bullseye" medals: progress shows the user's total of them, and the trophy is earned
 * at 40 or more while it is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class SharpShooterTrophy extends Trophy {
    public SharpShooterTrophy(int rowPosition, int columnPosition) {
        super(
            "sharpShooter",
            R.string.sharp_shooter_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_sharp_shooter,
            R.string.sharp_shooter_trophy_description,
            R.string.sharp_shooter_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("bullseye");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("bullseye", 40, userState);
    }
}
