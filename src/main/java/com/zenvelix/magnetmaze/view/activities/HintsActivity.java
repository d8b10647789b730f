/*
 * Lists the hint texts of every zone the user has reached. populateHints walks zone numbers from 1
 * up to the stored currentZoneNumber and inflates one row per hint id. After that, onCreate loads
 * a banner for non-premium users and reports the screen to analytics.
 */
package com.zenvelix.magnetmaze.view.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.api.AnalyticsTracker;
import com.zenvelix.magnetmaze.domain.UserState;
import com.zenvelix.magnetmaze.domain.persistence.UserDao;
import com.zenvelix.magnetmaze.domain.zones.Zone;
import com.zenvelix.magnetmaze.domain.zones.ZoneRegistry;
import com.zenvelix.magnetmaze.view.ads.AdController;

public class HintsActivity extends Activity {
    private void populateHints() {
        LinearLayout hintsContainer = (LinearLayout)findViewById(R.id.hintsContainer);

        UserDao userDao = new UserDao(this);
        UserState userState = userDao.loadUserState();

        ZoneRegistry zoneRegistry = new ZoneRegistry(this);
        // Zones are numbered from 1 and the bound is inclusive, so with currentZoneNumber 3 the
        // hints of zones 1, 2 and 3 are shown in order; a value below 1 shows none.
        for(int zoneNumber = 1; zoneNumber <= userState.currentZoneNumber; zoneNumber++) {
            Zone zone = zoneRegistry.getZoneByNumber(zoneNumber);
            int[] hintIds = zone.getHintIds();
            for(int hintId: hintIds) {
                addHintView(hintsContainer, hintId);
            }
        }
    }

    private void addHintView(LinearLayout hintsContainer, int hintId) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with attachToRoot false applies the container's layout params without adding
        // the row, and addView then appends it exactly once.
        LinearLayout hintItem = (LinearLayout)inflater.inflate(R.layout.layout_hint_item, hintsContainer, false);

        TextView hintItemText = (TextView)hintItem.findViewById(R.id.hintItemText);
        // hintId is a string resource id, so setText(int) resolves it to the localized text.
        hintItemText.setText(hintId);

        hintsContainer.addView(hintItem);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hints);

        populateHints();

        UserDao userDao = new UserDao(this);
        UserState userState = userDao.loadUserState();
        if(!userState.isPremium) {
            new AdController(this).loadBanner(R.id.hintsBannerAdView);
        }

        new AnalyticsTracker(getApplication()).sendScreen("MagnetMaze HintsActivity");
    }
}
