/*
 * Maps popup menu item ids to navigation actions. Each recognised id either calls one
 * IntentNavigator method or starts the premium flow, and then reports the click handled. The
 * navigator is built once per listener around the given activity.
 */
package com.zenvelix.magnetmaze.view.listeners;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zenvelix.magnetmaze.R;
import com.zenvelix.magnetmaze.billing.PremiumController;
import com.zenvelix.magnetmaze.view.navigation.IntentNavigator;

public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final Activity activity;
    private final IntentNavigator navigator;

    public MenuItemClickListener(Activity activity) {
        this.activity = activity;
        // The navigator holds an Activity, so its goHome and returnToLevelMenu can finish this
        // activity after starting their target.
        this.navigator = new IntentNavigator(activity);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.homeOption:
                navigator.goHome();
                return true;
            case R.id.levelMenuOption:
                navigator.returnToLevelMenu();
                return true;
            case R.id.trophiesOption:
                navigator.openTrophies();
                return true;
            case R.id.hintsOption:
                navigator.openHints();
                return true;
            case R.id.settingsOption:
                navigator.openSettings();
                return true;
            case R.id.aboutOption:
                navigator.openAbout();
                return true;
            case R.id.goPremiumOption:
                // A new PremiumController is created on each click rather than kept as a field.
                PremiumController premium = new PremiumController(activity);
                premium.goPremium();
                return true;
            default:
                // Returning false reports that an unknown id was not handled here.
                return false;
        }
    }
}
