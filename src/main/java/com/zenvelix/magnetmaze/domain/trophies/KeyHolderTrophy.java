/*
 * Trophy for zone keys: progress sums the user's medals of all four key types, and the trophy is
 * earned only when each type reaches its own count while the trophy is not yet held.
 */
package com.zenvelix.magnetmaze.domain.trophies;

import android.content.Context;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.zones.Zone;

public class KeyHolderTrophy extends Trophy {
    public KeyHolderTrophy(int rowPosition, int columnPosition) {
        super(
            "keyHolder",
            R.string.key_holder_trophy_name,
            rowPosition,
            columnPosition,
            R.drawable.trophy_key_holder,
            R.string.key_holder_trophy_description,
            R.string.key_holder_trophy_state_label
        );
    }

    @Override
    public int getProgress(UserState userState, Context context) {
        return userState.getMedalsCount("arcticZoneKey")
            + userState.getMedalsCount("industrialZoneKey")
            + userState.getMedalsCount("volcanoZoneKey")
            + userState.getMedalsCount("skyZoneKey");
    }

    @Override
    public boolean isEarnedBy(UserState userState, Zone zone) {
        return hasMedals("arcticZoneKey", 1, userState)
            && hasMedals("industrialZoneKey", 2, userState)
            && hasMedals("volcanoZoneKey", 3, userState)
            && hasMedals("skyZoneKey", 4, userState);
    }
}
